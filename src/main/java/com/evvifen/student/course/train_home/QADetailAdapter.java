/*
 * Feeds a RecyclerView with one question's detail page: a header row for the question, one row per
 * reply, an empty-state row when there are no replies, and an optional loading footer.
 * getItemCount rebuilds a position-to-type table on each call and stores the number of content
 * rows; getItemViewType, addReplies and setFooterVisible all rely on that stored count, so the
 * footer sits at index itemCount. The code treats the header as row 0, which is why bindComment
 * reads replies at position-1 and praiseReply notifies position+1. Sort-order changes, praise taps
 * and content taps are forwarded to listeners set by the owner.
 */
package com.evvifen.student.course.train_home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.foundation.FooterLoadingViewHolder;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.htmlTextView.HtmlHttpImageGlideGetter;
import com.evvifen.student.views.htmlTextView.HtmlTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QADetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = -1;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_COMMENT = 2;
    private static final int TYPE_EMPTY = 3;
    /**
     * Maps adapter position to row type and is filled by getItemCount. Entries past the current
     * itemCount can be stale, but getItemViewType checks itemCount before reading.
     */
    private final SparseIntArray viewTypes = new SparseIntArray(20);
    private final Context context;
    private QADetails details;
    private List<QADetails.ReplyEntity> replies;
    /**
     * Number of content rows (header, replies or empty row), not counting the footer; only
     * getItemCount updates it.
     */
    private int itemCount = 0;
    private boolean footerVisible;
    private OnOrderChangeListener orderChangeListener;
    private OnPraiseBtnClickListener praiseBtnClickListener;
    /**
     * Pixel widths handed to the HTML image getter for the header text and for reply text.
     */
    private int headerContentWidth;
    private int commentContentWidth;
    private OnContentClickListener contentClickListener;

    public QADetailAdapter(Context context) {
        this.context = context;
        // Example: if dpToPx returns 90 for 30 and 225 for 75 on a 1080-pixel-wide display, header
        // content gets 990 px and reply content 855 px.
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        headerContentWidth = displayWidth - ViewUtils.dpToPx(this.context, 30);
        commentContentWidth = displayWidth - ViewUtils.dpToPx(this.context, 75);
    }


    @Override
    public int getItemCount() {
        // Rebuilt from zero on every call so the table matches the current details and replies.
        // Example: details set, two replies and the footer shown give header at 0, comments at 1
        // and 2, itemCount 3 and a return value of 4, with the footer at 3; with no replies the
        // single empty row takes slot 1.
        itemCount = 0;
        if (details != null) { //标题
            viewTypes.put(itemCount, TYPE_HEADER);
            itemCount++;
        }
        if (replies != null && replies.size() > 0) { //评论
            int size = replies.size();
            for (int i = 0; i < size; i++) {
                viewTypes.put(itemCount, TYPE_COMMENT);
                itemCount++;
            }
        } else {
            viewTypes.put(itemCount, TYPE_EMPTY);
            itemCount++;
        }
        if (footerVisible) { //加载更多
            return itemCount + 1;
        } else {
            return itemCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past itemCount is the footer, so this depends on getItemCount having
        // already run for the current data.
        return position < itemCount ? viewTypes.get(position) : TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer and empty rows show fixed content, so only header and comment rows need binding.
        int viewType = holder.getItemViewType();

        if (viewType == TYPE_HEADER) {
            bindHeader((HeaderViewHolder) holder, details);
        } else if (viewType == TYPE_COMMENT) {
            bindComment((CommentViewHolder) holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View headerLayout = LayoutInflater.from(context).inflate(R.layout.qa_details_header, parent, false);
            return new HeaderViewHolder(headerLayout);
        } else if (viewType == TYPE_COMMENT) {
            View commentLayout = LayoutInflater.from(context).inflate(R.layout.qa_details_listitem, parent, false);
            return new CommentViewHolder(commentLayout);
        } else if (viewType == TYPE_FOOTER) {
            View footerLoad = LayoutInflater.from(context).inflate(R.layout.footer_loading_view_ll, parent, false);
            TextView tvFooterLoading = footerLoad.findViewById(R.id.footer_loading_tv);
            tvFooterLoading.setText(R.string.loading_more);
            return new FooterLoadingViewHolder(footerLoad);
        } else if (viewType == TYPE_EMPTY) {
            View emptyLayout = LayoutInflater.from(context).inflate(R.layout.layout_empty_data_reply_list, parent, false);
            return new EmptyViewHolder(emptyLayout);
        }
        // Fallback for an unknown type: a holder around a bare view, so the method never returns
        // null.
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }

    public void setOnOrderChangeListener(OnOrderChangeListener l) {
        this.orderChangeListener = l;
    }

    public void praiseReply(int position, String praiseNum) {
        // position is an index into replies, not an adapter position; its row is position+1
        // because of the header. The count is bumped locally from the stored string, so a
        // non-numeric praise_num throws NumberFormatException.
        QADetails.ReplyEntity replayEntity = replies.get(position);
        int num = Integer.parseInt(replayEntity.getPraise_num());
        replayEntity.setIs_praise(true);
        replayEntity.setPraise_num("" + (num + 1));
        notifyItemChanged(position+1);
    }

    public void setOnPraiseBtnClickListener(OnPraiseBtnClickListener l) {
        this.praiseBtnClickListener = l;
    }

    public void setOnContentClickListener(OnContentClickListener l){
        this.contentClickListener = l;
    }

    public void setData(QADetails details, List<QADetails.ReplyEntity> replies) {
        // Both references are kept as given; later addReplies calls append into this same list
        // object, and the full refresh rebuilds the type table through getItemCount.
        this.details = details;
        this.replies = replies;
        notifyDataSetChanged();
    }

    @Deprecated
    private String convertMarkdownImages(String htmlStr) {
        String content = htmlStr;
        //转换markdown图片语法
        String regexImgLink = "!\\[[\\S]+\\]\\(([\\S]+)\\)";
        Pattern p = Pattern.compile(regexImgLink, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(htmlStr);
        while (m.find()) {
            String origin = m.group();
            String imgUrl = m.group(1);
            Logger.log(Logger.Level.DEBUG, "imgUrl:"+imgUrl);

            String newImg = "<img src=\"" + imgUrl + "\">";
            content = content.replace(origin, newImg);
        }
        return content;
    }

    public void addReplies(List<QADetails.ReplyEntity> replies) {
        // Null or empty pages are ignored, so no zero-length insert is announced.
        if (replies == null || replies.size() == 0) {
            return;
        }
        if (this.replies == null) {
            this.replies = replies;
        } else {
            this.replies.addAll(replies);
        }
        // itemCount still holds the count from before this append, so the new rows are announced
        // right after the last existing row and ahead of the footer.
        notifyItemRangeInserted(itemCount, replies.size());
    }

    private void bindHeader(HeaderViewHolder holder, QADetails details) {

        holder.tvName.setText(details.getUsername());
        holder.tvDate.setText(details.getAdd_time());

        // A mask of 0 turns off automatic link detection on this text view before the HTML is
        // loaded.
        holder.htvContent.setAutoLinkMask(0);
        holder.htvContent.loadHtml(details.getQaContent().getContent(), new HtmlHttpImageGlideGetter(holder.htvContent, null, true, headerContentWidth));

        // The avatar is requested at 200 by 200 pixels and cropped to a circle, with the default
        // person drawable shown until it loads.
        Glide.with(context)
                .load(details.getHeadurl())
                .apply(new RequestOptions().override(200, 200).placeholder(R.drawable.ic_personal_default_72dp).circleCrop())
                .into(holder.ivAuthorAvatar);
        holder.tvReplayNum.setText(String.format(context.getResources().getString(R.string.qa_replay_num_format), details.getReply_num()));

        // The listener is replaced on every bind. Only the two known button ids reach
        // orderChangeListener, while every checked change is still reported to the analytics
        // helper.
        holder.rgOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.rb_date:
                        if (orderChangeListener != null) {
                            orderChangeListener.onOrderChanged(OrderType.DATE);
                        }
                        break;
                    case R.id.rb_praise:
                        if (orderChangeListener != null) {
                            orderChangeListener.onOrderChanged(OrderType.PRAISE);
                        }
                        break;
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, id);
            }
        });
    }

    public void setFooterVisible(boolean visible) {
        // The footer's position is itemCount as last computed by getItemCount, so inserting or
        // removing there touches only the last row.
        this.footerVisible = visible;
        if (this.footerVisible) {
            notifyItemInserted(itemCount);
        } else {
            notifyItemRemoved(itemCount);
        }
    }

    private void bindComment(CommentViewHolder holder, int position) {
        // Reply rows follow the header, so adapter position 1 maps to the first reply.
        QADetails.ReplyEntity reply = replies.get(position-1);

        // When the two ids are equal, the name line shows only the author, with the role in
        // full-width parentheses when present. Otherwise it shows the author, the separator text
        // and the parent author, each with an optional role.
        if (TextUtils.equals(reply.getQa_fid(), reply.getQa_pid())) {
            if (TextUtils.isEmpty(reply.getRole_name())) {
                holder.tvName.setText(reply.getUsername());
            } else {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(reply.getUsername());
                ssb.append("（"+reply.getRole_name()+"）");
                // The span starts right after the username and runs to the end. Example: username
                // Ann with role Mod gives Ann（Mod）, which is 8 characters long, so characters 3 to
                // 8 are coloured.
                int length = reply.getUsername().length();
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#E93323")), length, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvName.setText(ssb);
            }
        } else {
            if (TextUtils.isEmpty(reply.getRole_name())) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(reply.getUsername());
                ssb.append(" 回复 ");

                if (TextUtils.isEmpty(reply.getP_role_name())) {
                    ssb.append(reply.getP_username());
                    holder.tvName.setText(ssb);
                } else {
                    ssb.append(reply.getP_username());
                    ssb.append("（"+reply.getP_role_name()+"）");
                    // Counting back the role plus its two parentheses from the end lands on the
                    // opening parenthesis; for a parent role Lead that is six characters before
                    // the end.
                    int length = ssb.length() - 2 - reply.getP_role_name().length();
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#E93323")), length, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvName.setText(ssb);
                }
            } else {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(reply.getUsername());
                ssb.append("（"+reply.getRole_name()+"）");
                ssb.append(" 回复 ");
                if (TextUtils.isEmpty(reply.getP_role_name())) {
                    ssb.append(reply.getP_username());
                    int length = reply.getUsername().length();
                    // The author's role span covers the role and both parentheses, from the end of
                    // the username up to username length + role length + 2.
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#E93323")),
                            length, length + reply.getRole_name().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvName.setText(ssb);
                } else {
                    ssb.append(reply.getP_username());
                    ssb.append("（"+reply.getP_role_name()+"）");

                    int length = reply.getUsername().length();
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#E93323")),
                            length, length + reply.getRole_name().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    length = ssb.length() - 2 - reply.getP_role_name().length();
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#E93323")), length, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvName.setText(ssb);
                }
            }
        }

        Glide.with(context)
                .load(reply.getHeadurl())
                .apply(new RequestOptions().override(200, 200).placeholder(R.drawable.ic_personal_default_72dp).circleCrop())
                .into(holder.ivAuthorAvatar);
        holder.tvDate.setText(reply.getAdd_time());
        holder.tvPraise.setText(reply.getPraise_num());
        Drawable drawable;
        if (reply.isIs_praise()) {
            drawable = context.getResources().getDrawable(R.drawable.ic_praise_sel);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.ic_praise_nor);
        }
        int minW = drawable.getMinimumWidth();
        int minH = drawable.getMinimumHeight();
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, minW, minH);
        /**
         * @param left, top, right, bottom
         */
        holder.tvPraise.setCompoundDrawables(drawable, null, null, null);
        holder.tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // reply and position are captured at this bind. An already-praised reply only
                // shows a toast; otherwise the listener gets the reply id, its index in replies
                // and the current count.
                if (reply.isIs_praise()) {
                    Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
                } else if (praiseBtnClickListener != null) {
                    praiseBtnClickListener.onPraiseClick(reply.getQa_id(), position-1, reply.getPraise_num());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Same link-detection reset and HTML load as the header, but images are sized to the
        // narrower reply width.
        holder.htvContent.setAutoLinkMask(0);
        holder.htvContent.loadHtml(reply.getQaContent().getContent(), new HtmlHttpImageGlideGetter(holder.htvContent, null, true,commentContentWidth));

        holder.htvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if(contentClickListener != null){
                    // Tapping the text hands the reply's id and author name to the owner, as the
                    // pid and name arguments.
                    contentClickListener.onContentClick(reply.getQa_id(), reply.getUsername());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    public interface OnContentClickListener{
        void onContentClick(String pid, String name);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_author_avatar)
        ImageView ivAuthorAvatar;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.htv_content)
        HtmlTextView htvContent;
        @BindView(R.id.tv_replay_num)
        TextView tvReplayNum;
        @BindView(R.id.rb_date)
        RadioButton rbDate;
        @BindView(R.id.rb_praise)
        RadioButton rbPraise;
        @BindView(R.id.rg_order)
        RadioGroup rgOrder;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_author_avatar)
        ImageView ivAuthorAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.htv_content)
        HtmlTextView htvContent;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_praise)
        TextView tvPraise;

        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.empty_data_iv)
        ImageView emptyDataIv;
        @BindView(R.id.empty_data_tv)
        TextView emptyDataTv;

        EmptyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public enum OrderType {
        DATE, PRAISE
    }

    public interface OnOrderChangeListener {
        void onOrderChanged(OrderType order);
    }

    public interface OnPraiseBtnClickListener {
        /**
         * position is an index into the reply list, which is the value praiseReply expects back.
         */
        void onPraiseClick(String qaId, int position, String praiseNum);
    }
}
