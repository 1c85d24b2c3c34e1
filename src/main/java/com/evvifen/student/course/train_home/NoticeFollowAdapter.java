package com.evvifen.student.course.train_home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.paycenter.member.MemberIntro;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Shows a training's follow items with a red unread dot. A click opens either the follow class
 * screen (type 1) or a web page.
 */
public class NoticeFollowAdapter extends RecyclerView.Adapter<NoticeFollowAdapter.MemberCourseViewHolder> {

    private List<FollowClassSortBean> data;
    private Context context;
    private String trainId;
    private String trainName;

    /**
     * This constructor leaves trainId, trainName and data null until setData is called.
     */
    public NoticeFollowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    public void setData(List<FollowClassSortBean> data) {
        // Replaces the whole list and redraws every row.
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MemberCourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.notice_follow_class, parent, false);
        return new MemberCourseViewHolder(view);
    }

    private NoticeFollowAdapter.OnItemClickListener itemClickListener;
    public void setOnItemClickListener(NoticeFollowAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(MemberIntro.ProductEntity productEntity);
    }

    public NoticeFollowAdapter(Context context, String trainId, List<FollowClassSortBean> data, String trainName) {
        this.context = context;
        this.data = data;
        this.trainId = trainId;
        this.trainName = trainName;
    }
    @Override
    public void onBindViewHolder(@NonNull MemberCourseViewHolder holder, int position) {
        FollowClassSortBean item = data.get(position);
        if (item == null) {
            return;
        }
        try {
            // The key and the saved read keys are fetched once here and also used by the click
            // listener below.
            holder.tvContent.setText(item.getContent());
            //获取key和已读key
            String key = item.getKey();
            String read_keys = CtoApplication.getInstance().getConfigPrefs().getReadKeys();
            // Type 1 items track read state locally through the saved key list. Other items use
            // the server's is_read flag.
            if(item.getType()==1){
                // An item with no key never shows the dot. Otherwise the dot shows while no keys
                // are saved or the key is not in the saved string. The check is a substring test
                // on the comma-joined string.
                if (TextUtils.isEmpty(key)) {
                    holder.vDot.setVisibility(View.INVISIBLE);
                } else if (!TextUtils.isEmpty(read_keys) && !read_keys.contains(key)){
                    holder.vDot.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(read_keys)) {
                    holder.vDot.setVisibility(View.VISIBLE);
                }else{
                    holder.vDot.setVisibility(View.INVISIBLE);
                }
            }else{
                if(item.getIs_read()){
                    holder.vDot.setVisibility(View.INVISIBLE);
                }else{
                    holder.vDot.setVisibility(View.VISIBLE);
                }
            }

            // The listener is set again on every bind, so it always points to the current item.
            holder.llContent.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    try {
                        if(item.getType() ==1){
                            Intent intent = new Intent(context, FollowClassActivity.class);
                            intent.putExtra(CenterNoticeFromDetailActivity.KEY_TRAIN_ID, trainId);
                            intent.putExtra(CenterNoticeFromDetailActivity.KEY_NOT_FOLLOW_BTN_SHOW, item.isNotFollowbtnShow());
                            intent.putExtra(CenterNoticeFromDetailActivity.KEY_TRAIN_TITLE, trainName);
                            context.startActivity(intent);

                            //保存key到已读
                            if (!TextUtils.isEmpty(key) && (!TextUtils.isEmpty(read_keys) && !read_keys.contains(key) || TextUtils.isEmpty(read_keys))) {

                                CtoApplication.getInstance().getConfigPrefs()
                                        .saveReadKeys(read_keys + ","+ key);
                            }
                        }else{
                            Intent intent = new Intent(context, WebviewActivity.class);
                            intent.putExtra("URL_KEY",item.getTemp_url());
                            intent.putExtra("from_gift", true);
                            intent.putExtra("consume_credit", false);
                            context.startActivity(intent);
                        }
                        // The dot is hidden at once, without waiting for a rebind.
                        holder.vDot.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class MemberCourseViewHolder extends RecyclerView.ViewHolder  {

        @BindView(R.id.view_red_dot)
        View vDot;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.ll_follow_class)
        LinearLayout llContent;

        MemberCourseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
