/*
 * Shows a list of story rows for a training camp and opens a story's page in WebviewActivity when
 * its row is tapped. The fragment feeds lists through the base adapter. getItemViewType decides
 * for each position whether the row is a story or the trailing load-more row. onCreateViewHolder
 * builds the matching holder, and onBindViewHolder fills only story rows from data.
 */
package com.evvifen.student.course.train_home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.CheckUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/***
 * 训练营故事
 */
public class TrainStoryAdapter extends AbsRecyclerAdapter<ArrayList<TrainStoryData>> {
    private Context mContext;

    public TrainStoryAdapter(Context c) {
        super(c);
        mContext = c;
    }

    /**
     * With no header rows, an adapter position is also the index into data, which bindStoryItem
     * relies on.
     */
    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < dataSize) return TYPE_FOOTER;//数据（item）
        else return TYPE_HEADER;//加载更多条目
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // After the base call, only story rows are filled here; other rows get nothing more.
        super.onBindViewHolder(holder, position);
        if (holder.getItemViewType() == TYPE_FOOTER) {
            bindStoryItem((StoryViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Mirrors getItemViewType: TYPE_FOOTER builds a story row and TYPE_HEADER builds the base
        // class's default footer row.
        if (viewType == TYPE_FOOTER) {
            return createDataViewHolder(parent);
        } else if (viewType == TYPE_HEADER) {
            return createDefaultFooterViewHolder(parent);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }

    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.rv_item_story, parent, false);
        return new StoryViewHolder(view);
    }

    private void bindStoryItem(StoryViewHolder holder, int position) {
        final TrainStoryData story = data.get(position);
        holder.tvTitle.setText(story.getTitle());
        holder.tvContent.setText(story.getContent());
        // The author text ends with a separator ahead of the date field.
        holder.tvName.setText(story.getPublish_author() + "・");
        holder.tvDate.setText(story.getTime());
        holder.tvView.setText(story.getReadNum());
        holder.tvPraise.setText(story.getLikeNum());
        // story is final, so the listener keeps the story bound at this moment. A recycled holder
        // gets a new listener on its next bind.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Opens the story URL with consumeCredit false and fromGift true.
                openWebView(mContext, story.getStory_url(), "Example精培·备考故事", false, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 打开 WebviewActivity
     *
     * @param c             上下文
     * @param url           url地址
     * @param title         titile标题，可以为null
     * @param consumeCredit 是否消耗
     * @param fromGift      是否从拉新
     */
    private void openWebView(Context c, @NonNull String url, @Nullable String title,
                             boolean consumeCredit, boolean fromGift) {
        Intent it = new Intent(c, WebviewActivity.class);
        it.putExtra("URL_KEY", url);
        // The title extra is added only when CheckUtils.isValidText accepts it, so a rejected
        // title leaves WebviewActivity without TITLE_KEY.
        if (CheckUtils.isValidText(title)) {
            it.putExtra("TITLE_KEY", title);
        }
        it.putExtra("from_gift", fromGift);
        it.putExtra("consume_credit", consumeCredit);
        c.startActivity(it);
    }

    static class StoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_praise)
        TextView tvPraise;
        @BindView(R.id.tv_view)
        TextView tvView;
        @BindView(R.id.ll_content)
        LinearLayout llContent;

        StoryViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
