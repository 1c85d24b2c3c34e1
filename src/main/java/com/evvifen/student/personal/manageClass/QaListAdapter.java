/*
 * Adapts the question entries for the RecyclerView in QAListActivity. Data positions become rows
 * of rv_qa_list_item, and any position past the data gets the base adapter's default footer. A row
 * shows the title, with a coloured marker in front when the entry has no reply, plus the author,
 * reply count and date. Tapping a row reports the question id, module value and title to the
 * registered listener.
 */
package com.evvifen.student.personal.manageClass;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.course.train_home.TrainQAData;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class QaListAdapter extends AbsRecyclerAdapter<ArrayList<TrainQAData.DataEntity>> {

    private Context mContext;

    public QaListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * Data positions are tagged TYPE_FOOTER and later positions TYPE_HEADER. onCreateViewHolder
     * and onBindViewHolder read the tags the same way. With 10 entries, positions 0 to 9 get
     * QaListViewHolder rows and position 10 gets the default footer holder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < dataSize) {
            return TYPE_FOOTER;
        } else {
            return TYPE_HEADER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first; only data rows are filled in here.
        super.onBindViewHolder(holder, position);
        if (holder.getItemViewType() == TYPE_FOOTER) {
            bindItemView((QaListViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return createDataViewHolder(viewGroup);
        } else if (viewType == TYPE_HEADER) {
            return createDefaultFooterViewHolder(viewGroup);
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup viewGroup) {
        return new QaListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.rv_qa_list_item, viewGroup, false));
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void bindItemView(QaListViewHolder holder, int position) {
        final TrainQAData.DataEntity item = data.get(position);
        // Only an is_reply of exactly "0" adds the marker; null or any other value shows the plain
        // title.
        if (TextUtils.equals("0", item.getIs_reply())) {//未回复
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("【待回复】");
            builder.append(item.getTitle());
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#007BFF"));
            // The span covers characters 0 to 5, which is the whole five-character marker, so only
            // the marker is coloured and the title keeps its default colour.
            builder.setSpan(span, 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvTitle.setText(builder);
        } else {
            holder.tvTitle.setText(item.getTitle());
        }
        holder.tvName.setText(item.getUsername());
        // The reply count is inserted into the qa_replay_num_format string resource as given,
        // without parsing.
        String replyText = String.format(mContext.getResources().getString(R.string.qa_replay_num_format), item.getReply_num());
        holder.tvReplayNum.setText(replyText);
        holder.tvDate.setText(item.getAdd_time());
        // A new listener is set on every bind, so a recycled row always reports the entry it now
        // shows.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item.getQa_id(), item.getModule_pid(), item.getTitle());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    static class QaListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_replay_num)
        TextView tvReplayNum;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.ll_content)
        LinearLayout llContent;

        QaListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String id, String modulePId, String title);
    }
}
