/*
 * Shows credit list rows, each built from an SVListBean, in a RecyclerView, using the data and
 * dataSize inherited from AbsRecyclerAdapter. getItemViewType splits positions into TYPE_FOOTER
 * rows below dataSize and TYPE_HEADER rows from dataSize on. onCreateViewHolder turns the first
 * kind into CourseViewHolder rows and the second into the base class's default footer holder.
 * onBindViewHolder fills only the CourseViewHolder rows, sizing the cover to the screen and
 * clearing empty fields. Clicks go to one optional listener, and updateFollowState changes one
 * row's follow flag and redraws it.
 */
package com.evvifen.student.personal.credit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.course.shortVideo.SVListBean;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.views.roundedimageview.RoundedImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.camera.util.ScreenUtils;

import java.util.ArrayList;

public class CreditListAdapter extends AbsRecyclerAdapter<ArrayList<SVListBean>>
{
    private final Context context;
    /**
     * There is one optional click target; while it is null, taps are only tracked.
     */
    private OnItemClickListener itemClickListener;

    public CreditListAdapter(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position)
    {
        // With dataSize 5, positions 0 to 4 are TYPE_FOOTER item rows and position 5 is
        // TYPE_HEADER.
        if (position < dataSize)
        {
            return TYPE_FOOTER;
        }
        else
        {
            return TYPE_HEADER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if (holder.getItemViewType() == TYPE_FOOTER)
        {
            final CourseViewHolder h = (CourseViewHolder) holder;
            // A position past the end of data leaves the row as it was.
            if (data.size() <= position)
            {
                return;
            }
            try
            {
                // Both casts assume the parent layout types of the views; a mismatch throws, is
                // printed, and binding goes on with the old size.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) h.ivCover.getLayoutParams();
                // Two covers share the screen width after 36dp is taken off. On a 1080px screen
                // where 36dp is 108px, that gives (1080 - 108) / 2 = 486px wide and (int) (486 *
                // 0.6) = 291px high.
                layoutParams.width = (ScreenUtils.getScreenWidth(context) - DisplayUtil.dp2px(context, 36))/2;
                layoutParams.height = (int) (layoutParams.width * 0.6);
                h.ivCover.setLayoutParams(layoutParams);

                // The container gets the same size as the image inside it.
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) h.rlCover.getLayoutParams();
                layoutParams2.width = (ScreenUtils.getScreenWidth(context) - DisplayUtil.dp2px(context, 36))/2;
                layoutParams2.height = (int) (layoutParams2.width * 0.6);
                h.rlCover.setLayoutParams(layoutParams2);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            SVListBean svBean = data.get(position);
            String cover_image = svBean.getCover_image();
            String lec_name = svBean.getLec_name();
            String publish_time = svBean.getPublish_time();
            String title = svBean.getTitle();
            String duration = svBean.getDuration();
            String play_count = svBean.getPlay_count();
            SVListBean.Lec_info lec_info = svBean.getLec_info();
            // Empty fields are cleared, so a recycled holder shows nothing from its previous
            // item.
            if (!TextUtils.isEmpty(cover_image))
            {
                Glide.with(context).load(cover_image).into(h.ivCover);
            }
            else
            {
                Glide.with(context).load((String) null).into(h.ivCover);
            }
            if (!TextUtils.isEmpty(lec_name))
            {
                h.tvName.setText(lec_name);
            }
            else
            {
                h.tvName.setText("");
            }

            if (!TextUtils.isEmpty(publish_time))
            {
                h.tvPublishTime.setText(publish_time);
            }
            else
            {
                h.tvPublishTime.setText("");
            }

            if (!TextUtils.isEmpty(title))
            {
                h.tvContent.setText(title);
            }
            else
            {
                h.tvContent.setText("");
            }
            if (!TextUtils.isEmpty(duration))
            {
                h.tvTime.setText(duration);
            }
            else
            {
                h.tvTime.setText("");
            }
            // A count of "0" or an empty count hides the row with INVISIBLE, which keeps its
            // space, so the row height does not change.
            if (!TextUtils.isEmpty(play_count))
            {
                h.tvPlaycount.setText(play_count);
                if (TextUtils.equals("0", play_count))
                {
                    h.llPlaycount.setVisibility(View.INVISIBLE);
                }else
                {
                    h.llPlaycount.setVisibility(View.VISIBLE);
                }
            }
            else
            {
               h.llPlaycount.setVisibility(View.INVISIBLE);
            }

            //点击事件
            h.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v)
                {
                    if (null != itemClickListener)
                    {
                        itemClickListener.onItemClick(data.get(position), position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    protected int getHeaderCount()
    {
        // Reports no header rows to the base class.
        return 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == TYPE_FOOTER)
        {
            return createDataViewHolder(parent);
        }
        else if (viewType == TYPE_HEADER)
        {
            return createDefaultFooterViewHolder(parent);
        }
        // Any other view type is left to the base class.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent)
    {
        return new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_credit_list, parent, false));
    }

    /**
     * Sets the follow flag on the row's lec_info and redraws that row. A position past the end
     * returns early. A negative position throws inside the try and is printed.
     */
    public void updateFollowState(int position, int isFollow)
    {
        try
        {
            if (data.size() <= position)
            {
                return;
            }
            SVListBean.Lec_info model = data.get(position).getLec_info();
            if (model != null)
            {
                model.setIs_follow(isFollow);
            }
            // The row is rebound even when lec_info is null, so it redraws with unchanged data.
            notifyItemChanged(position);
            System.out.println("DemoApp--------refreshSingleData-" + position + ":" + isFollow);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    static class CourseViewHolder extends RecyclerView.ViewHolder
    {

        @BindView(R.id.iv_cover)
        RoundedImageView ivCover;
        @BindView(R.id.rl_cover)
        RelativeLayout rlCover;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_playcount)
        TextView tvPlaycount;
        @BindView(R.id.ll_playcount)
        LinearLayout llPlaycount;
        @BindView(R.id.tv_publish_time)
        TextView tvPublishTime;


        CourseViewHolder(View view)
        {
            super(view);
            // ButterKnife.bind fills the @BindView fields here, before onBindViewHolder reads
            // them.
            ButterKnife.bind(this, view);
        }

    }

    public interface OnItemClickListener
    {
        void onItemClick(SVListBean data, int position);
    }

    /**
     * Replaces any earlier listener; passing null turns item callbacks off.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

}
