/*
 * Shows categories as tiles in a grid, with at most one selected, tracked by selectedTag, which
 * holds a type_id. setData replaces the list and the selection, then refreshes. Binding highlights
 * the tile whose id equals selectedTag and sizes each tile to half the usable width. A tap stores
 * that tile's id, redraws all rows and notifies the listener. CCLocationDialog reads the final
 * choice through getSelectedTag.
 */
package com.evvifen.student.course.train_home.class_center;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.sobot.chat.camera.util.ScreenUtils;

import java.util.List;

public class CCLocationAdapter extends RecyclerView.Adapter<CCLocationAdapter.CreditViewHolder> {

    private OnPrivilegeItemClickListener itemClickListener;
    private Context context;
    /**
     * Null until setData is called; getItemCount returns 0 meanwhile.
     */
    private List<CCCategory> categories;

    /**
     * The current selection, updated by taps and read by getSelectedTag. An empty or null value
     * highlights no tile.
     */
    private String selectedTag;

    public CCLocationAdapter(Context c) {
        this.context = c;
    }

    public interface OnPrivilegeItemClickListener {
        void onItemClick();
    }

    static class CreditViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_pic)
        ImageView ivPic;

        @BindView(R.id.ll_content)
        LinearLayout llBg;

        @BindView(R.id.tv_name)
        TextView tvDes;

        CreditViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    public CCLocationAdapter.OnPrivilegeItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public String getSelectedTag() {
        return selectedTag;
    }

    @NonNull
    @Override
    public CreditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cc_rv_location_item, parent, false);
        CreditViewHolder viewHolder = new CreditViewHolder(view);
        return viewHolder;
    }

    /**
     * The list is stored as given, not copied. The selection passed in replaces any tap made
     * before.
     */
    public void setData(List<CCCategory> categories, String selectedTag) {
        this.categories = categories;
        this.selectedTag = selectedTag;
        notifyDataSetChanged();
    }

    public void setItemClickListener(CCLocationAdapter.OnPrivilegeItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull CreditViewHolder holder, int position) {
        final CCCategory category = categories.get(position);
        // A null entry returns at once, so the row is left as it was.
        if (category == null) return;
        final String name = category.getName();
        final String id = category.getTag_id();
        // Text is set only for a non-empty name; otherwise the row keeps its earlier text.
        if (!TextUtils.isEmpty(name)) {
            holder.tvDes.setText(name);
        }
        // Both values must be non-empty and equal. For example, with id "3" and selectedTag "3",
        // the mark shows and the highlighted background is used. Every other tile hides the mark
        // with INVISIBLE, which keeps its space, and gets the plain background.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(selectedTag) && id.equals(selectedTag)) {
            holder.ivPic.setVisibility(View.VISIBLE);
            holder.llBg.setBackgroundResource(R.drawable.cc_location_item_drawable1);
        } else {
            holder.ivPic.setVisibility(View.INVISIBLE);
            holder.llBg.setBackgroundResource(R.drawable.cc_location_item_drawable);
        }

        // The cast assumes the tile sits in a LinearLayout. If 45dp converts to 135 px on a 1080
        // px-wide screen, each tile gets (1080 − 135) / 2 = 472 px, since integer division drops
        // the half.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.llBg.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int des = DisplayUtil.dip2px(context, 45.0F);
        layoutParams.width = (screenWidth - des) / 2;

        holder.llBg.setLayoutParams(layoutParams);

        holder.llBg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The id is read again at tap time from the category this row was bound to.
                String id = category.getTag_id();
                selectedTag = id;
                // A full refresh is needed so the tile selected before loses its highlight,
                // wherever it is in the list.
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        });
    }
}
