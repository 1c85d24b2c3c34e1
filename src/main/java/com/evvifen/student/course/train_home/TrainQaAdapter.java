/*
 * Turns Q&A entries into RecyclerView rows. Positions below dataSize show a question from
 * rv_item_qa with its title, pinned marker, author, reply count and time, and later positions get
 * the base adapter's footer holder. Row clicks go to the OnItemClickListener, which the list
 * fragment sets to open the detail screen. The data list and dataSize come from AbsRecyclerAdapter
 * and are filled through setList or replaceData.
 */
package com.evvifen.student.course.train_home;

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
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 问答列表适配器
 */

public class TrainQaAdapter extends AbsRecyclerAdapter<ArrayList<TrainQAData.DataEntity>> {

    /**
     * Kept to inflate rows and to read string resources.
     */
    private Context layoutContext;
    private OnItemClickListener itemClickInteface;

    public TrainQaAdapter(Context context) {
        super(context);
        layoutContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Data rows use TYPE_FOOTER and any later position uses TYPE_HEADER, which
        // onCreateViewHolder maps to the footer holder. For example, with 10 rows, positions 0 to
        // 9 are questions and position 10 is the footer.
        if (position < dataSize) {
            return TYPE_FOOTER;
        } else {
            return TYPE_HEADER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first; only data rows are filled here.
        super.onBindViewHolder(holder, position);
        int itemViewType = holder.getItemViewType();
        if (itemViewType == TYPE_FOOTER) {
            bindQaItem((QaViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return createDataViewHolder(parent);
        } else if (viewType == TYPE_HEADER) {
            return createDefaultFooterViewHolder(parent);
        } else {
            // Any other view type falls back to the base adapter.
            return super.onCreateViewHolder(parent, viewType);
        }

    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        return new QaViewHolder(LayoutInflater.from(layoutContext).inflate(R.layout.rv_item_qa, parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickInteface = onItemClickListener;

    }

    @Override
    protected int getHeaderCount() {
        // With no header rows, a position indexes data directly in bindQaItem.
        return 0;
    }

    private void bindQaItem(QaViewHolder holder, int i) {
        final TrainQAData.DataEntity item = data.get(i);
        // A highlight of "1" marks a pinned question, whose title gets a colored prefix.
        if (TextUtils.equals("1", item.getHighlight())) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("【置顶】");
            ssb.append(item.getTitle());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#007BFF"));
            // The color covers indices 0 to 3 of the text. EXCLUSIVE_INCLUSIVE makes text inserted
            // at the span's end take the color too.
            ssb.setSpan(foregroundColorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvTitle.setText(ssb);
        } else {
            holder.tvTitle.setText(item.getTitle());
        }
        holder.tvName.setText(item.getUsername());
        // The reply count is formatted into the qa_replay_num_format string.
        holder.tvReplayNum.setText(String.format(layoutContext.getResources().getString(R.string.qa_replay_num_format), item.getReply_num()));
        holder.tvDate.setText(item.getAdd_time());

        // The listener is set on every bind and captures this row's item, so a recycled holder
        // opens the entry it currently shows.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clicks before a listener is set do nothing, but they are still tracked.
                if (itemClickInteface != null) {
                    itemClickInteface.onItemClick(item.getQa_id(), item.getTitle());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    static class QaViewHolder extends RecyclerView.ViewHolder {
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

        QaViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the matching ViewBinding class.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the question id and title of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(String itemId, String title);
    }
}
