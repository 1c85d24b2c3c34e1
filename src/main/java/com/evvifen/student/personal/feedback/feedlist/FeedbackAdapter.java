/*
 * Binds feedback entries to list rows, each showing the submission time, the content and, when
 * present, a reply line. Positions inside the data list become data rows built from the item
 * layout. Any position past its end becomes the base adapter's default footer row, and no headers
 * are counted.
 */
package com.evvifen.student.personal.feedback.feedlist;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.personal.feedback.FeedBack;

import java.util.List;

class FeedbackAdapter extends AbsRecyclerAdapter<List<FeedBack.DataEntity>> {


    FeedbackAdapter(Context context) {
        super(context);
    }


    @Override
    public int getItemViewType(int position) {
        // The type constants are used as they stand here. With 20 entries, positions 0 to 19
        // return TYPE_FOOTER and are bound as data rows, while position 20 returns TYPE_HEADER and
        // gets the footer holder.
        if (position < data.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_HEADER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        // Only data rows are bound; the footer row needs no item.
        if (type == TYPE_FOOTER) {
            ((ViewHolder) holder).bind(data.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return createDefaultFooterViewHolder(parent);
        }
        return createDataViewHolder(parent);
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feed_back_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final AppCompatTextView timeView;
        public final AppCompatTextView contentView;
        private final AppCompatTextView reviewNameView;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            timeView = view.findViewById(R.id.feed_back_item_time_tv);
            contentView = view.findViewById(R.id.feed_back_item_content_tv);
            reviewNameView = view.findViewById(R.id.feed_back_item_review_name_tv);
        }

        public void bind(FeedBack.DataEntity item) {
            timeView.setText(item.getTickTime());
            contentView.setText(item.getContent());
            String reply = item.getReply();
            // The reply line is hidden when the reply is null or empty, yet its text is still
            // built and set below.
            reviewNameView.setVisibility(TextUtils.isEmpty(reply)
                    ? View.GONE : View.VISIBLE);
            // The string resource takes two arguments: the app name wrapped in a dark font tag and
            // the reply wrapped in a blue font tag. Html.fromHtml turns both into colored spans.
            String text = String.format(view.getContext().getString(R.string.feedback_review_format_text),
                    "<font color=#212121>" + view.getContext().getString(R.string.cto_app_name) + "</font>",
                    "<font color=#00B9F1>" + reply + "</font>");
            Spanned spanned = Html.fromHtml(text);
            reviewNameView.setText(spanned);
        }


    }
}
