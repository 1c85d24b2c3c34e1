/*
 * Lists feedback entries, each showing its time, its content and, when present, a reply, with a
 * loading footer after the last entry. The data list, type constants and footer holder come from
 * AbsRecyclerAdapter; this class supplies the entry holder and decides which positions are
 * entries.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.personal.feedback.FeedBack;

import java.util.List;

public class FeedbackRecyclerViewAdapter extends AbsRecyclerAdapter<List<FeedBack.DataEntity>> {

    public FeedbackRecyclerViewAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the loading type gets an entry holder.
        return viewType == ITEM_TYPE_LOADING_VIEW ? getFooterLoadingViewHolder(parent) :
                getItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders need no binding, so only entry positions read the data list.
        if (holder.getItemViewType() == ITEM_TYPE_ITEM_VIEW) {
            ViewHolder itemViewHolder = (ViewHolder) holder;
            itemViewHolder.bind(mDataSet.get(position));
        }
    }

    @Override
    protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_back_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end of the data are the footer; with 10 entries, position 10 is the
        // loading view.
        return position < mDataSet.size() ? ITEM_TYPE_ITEM_VIEW : ITEM_TYPE_LOADING_VIEW;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final AppCompatTextView timeTextView;
        public final AppCompatTextView contentTextView;
        private final AppCompatTextView reviewNameTextView;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            timeTextView = (AppCompatTextView) view.findViewById(R.id.feed_back_item_time_tv);
            contentTextView = (AppCompatTextView) view.findViewById(R.id.feed_back_item_content_tv);
            reviewNameTextView = (AppCompatTextView) view.findViewById(R.id.feed_back_item_review_name_tv);
        }

        public void bind(FeedBack.DataEntity dataEntity) {
            timeTextView.setText(dataEntity.getTickTime());
            contentTextView.setText(dataEntity.getContent());
            String reply = dataEntity.getReply();
            // An empty or null reply hides the reply line, so the formatted text built below is
            // not shown for it.
            reviewNameTextView.setVisibility(TextUtils.isEmpty(reply) ? View.GONE : View.VISIBLE);
            // Fills the format string's two slots with the app name and the reply, each wrapped in
            // a font tag with a fixed color, then parses the result as HTML to get styled text.
            Spanned fromHtml = Html.fromHtml(String.format(itemView.getContext().getString(R.string.feedback_review_format_text), "<font color=#212121>" +
                    itemView.getContext().getString(R.string.cto_app_name) + "</font>", "<font color=#00B9F1>" + reply + "</font>"));

            reviewNameTextView.setText(fromHtml);
        }
    }
}
