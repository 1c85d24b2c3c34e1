/*
 * Shows a list of WeChat mini program entries in a RecyclerView. Each row displays the entry's
 * name. Tapping a row launches the mini program when WeChat is installed and shows a toast
 * otherwise. The list is supplied as a whole through setItems, which redraws every row.
 */
package com.evvifen.student.course.train_home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class MiniProgramAdapter extends RecyclerView.Adapter<MiniProgramAdapter.MiniProgramViewHolder> {

    private Context context;
    /**
     * Null until setItems is called, and getItemCount treats null as an empty list.
     */
    private ArrayList<MiniProgram> items;

    public MiniProgramAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public MiniProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_mini_program, parent, false);
        return new MiniProgramViewHolder(view);
    }

    public void setItems(ArrayList<MiniProgram> items) {
        // The list is stored as given, so later changes to the caller's list show up only after
        // another notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MiniProgramViewHolder holder, int position) {
        // Positions come from getItemCount, so items is non-null whenever this runs.
        final MiniProgram item = items.get(position);
        holder.tvName.setText(item.getName());
        // A new listener is set on each bind. It replaces the one from the row's previous item, so
        // a reused row launches its current entry.
        holder.rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // WeChat is checked at tap time, so installing or removing it while the list is
                // open is taken into account.
                final boolean weChatInstalled = CheckUtils.isWeChatAvailable(context);//判断微信是否安装
                if (weChatInstalled) {
                    ViewUtils.launchMiniProgram(context, item.getOriginId(), item.getPath());
                } else {
                    ViewUtils.showMessageToast(context, -1, context.getResources().getString(R.string.not_installed_wx));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Static, so a holder keeps no reference to the adapter. Its fields are filled by
     * ButterKnife.bind in the constructor.
     */
    static class MiniProgramViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.rl_content)
        RelativeLayout rlContent;

        MiniProgramViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
