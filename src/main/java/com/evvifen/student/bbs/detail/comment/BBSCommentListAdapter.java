/*
 * Adapter that shows forum comments in a list. Each row shows the floor and user name, a formatted
 * post time, an optional delete button, a reply button and HTML content rendered through an
 * HtmlTextView. Row views are recycled through a ViewHolder, so bindView resets every listener on
 * each bind. Delete and reply clicks go out through CommentListener, image clicks come back to
 * onImageClick, and ClickableTableSpanImpl opens a table's HTML in a separate web view screen.
 */
package com.evvifen.student.bbs.detail.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.file.FileUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BBSCommentListAdapter extends BaseAdapter implements LocalLinkMovementMethod.OnImageClickListener {
    private Context context;
    private final int maxImageHeight;
    private final int maxImageWidth;
    private final int textSize;
    private ArrayList<BBSComment> comments;

    /**
     * Shared by every row's HtmlHttpImageGetter and keyed by String. Values are weak references,
     * so an entry's drawable can be collected once no row holds it.
     */
    private final HashMap<String, WeakReference<HtmlHttpImageGetter.UrlDrawable>> imageCache = new HashMap<>();
    private CommentListener commentListener;
    private String timeFormat;
    private int linkTextSize;

    public BBSCommentListAdapter(Context context, int maxImageWidth, int maxImageHeight) {
        this.context = context;
        // Inline images are limited to a third of the given size, so a 1080x1920 limit becomes
        // 360x640.
        this.maxImageWidth = maxImageWidth / 3;
        this.maxImageHeight = maxImageHeight / 3;
        textSize = context.getResources().getDimensionPixelSize(R.dimen.sp_14);
        timeFormat = context.getResources().getString(R.string.post_time_format);
        // Read from the application's resources instead of the passed context, unlike textSize
        // above.
        linkTextSize = CtoApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.sp_14);
    }

    @Override
    public int getCount() {
        // A null list, as before setComments is called, gives an empty list view.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, and the holder is stored as the tag so recycled rows skip
            // the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.bbs_comment_item_layout, null);
            holder = new ViewHolder();
            holder.userView = convertView.findViewById(R.id.bbs_comment_item_user);
            holder.timeView = convertView.findViewById(R.id.bbs_comment_item_time);
            holder.deleteButton = convertView.findViewById(R.id.bbs_comment_item_delete);
            holder.referButton = convertView.findViewById(R.id.bbs_comment_item_refer);
            holder.contentView = convertView.findViewById(R.id.bbs_comment_item_html);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Indexes the list directly, so position must lie within getCount.
        bindView(holder, comments.get(position));
        return convertView;
    }

    private void bindView(ViewHolder holder, final BBSComment comment) {
        String printer = comment.getFloor() + ":" +comment.getUserName();
        holder.userView.setText(printer);
        try {
            // Comment time is a string of seconds since the epoch, so "1600000000" becomes
            // 1600000000000 ms before formatting. A non-numeric or null value falls into the catch
            // and shows "unknown" in the same format.
            long time = Long.parseLong(comment.getCommentTime());
            holder.timeView.setText(String.format(timeFormat, StringUtils.formatDateTime(time * 1000L)));
        } catch (Exception e) {
            e.printStackTrace();
            holder.timeView.setText(String.format(timeFormat, "unknown"));
        }

        // Only the exact string "1" enables delete. INVISIBLE keeps the button's space, so the row
        // layout does not shift between rows.
        boolean isCanDelete = "1".equals(comment.getAllowDel());
        holder.deleteButton.setVisibility(isCanDelete ?
                View.VISIBLE : View.INVISIBLE);
        if (isCanDelete) {
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (commentListener != null)
                        commentListener.onDelete(comment.getPid());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // Clearing the listener matters because a recycled view may still hold a delete
            // listener for an earlier comment.
            holder.deleteButton.setOnClickListener(null);
        }
        holder.referButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (commentListener != null)
                    commentListener.onReply(comment.getPid(),
                            comment.getContent(),
                            comment.getUserName(),
                            comment.getCommentTime());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The image getter and table spans are created once per content view. Recycled rows keep
        // them and keep sharing imageCache.
        if (holder.contentView.getImageGetter() == null) {
            HtmlHttpImageGetter imageGetter = new HtmlHttpImageGetter(holder.contentView, maxImageWidth, maxImageHeight, textSize, imageCache);
            holder.contentView.setImageGetter(imageGetter);

            /*
             * 设置table点击span
             * */
            DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
            drawTableLinkSpan.setText(context.getString(R.string.click_to_view_table));
            drawTableLinkSpan.setTextSize(linkTextSize);
            ClickableTableSpan clickableTableSpan = new ClickableTableSpanImpl();
            holder.contentView.setClickableTableSpan(clickableTableSpan);
            holder.contentView.setDrawTableLinkSpan(drawTableLinkSpan);
        }
        // The HTML is set only after the image getter, table spans and image listener are
        // configured on the view.
        holder.contentView.setOnImageClickListener(this);
        holder.contentView.setHtml(comment.getContent());
    }

    public void onDimensionsChanged(int displayWidth, int displayHeight) {
    }

    public void setComments(ArrayList<BBSComment> comments) {
        // Keeps the caller's list itself, so later addComments calls append into that same list.
        this.comments = comments;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        private HtmlTextView contentView;
        private TextView userView;
        private TextView timeView;
        private View deleteButton;
        private View referButton;
    }

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public void addComments(ArrayList<BBSComment> comments) {
        // Does nothing when no list has been set yet or the argument is null. It never creates the
        // list.
        if (this.comments != null && comments != null) {
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
    }

    public interface CommentListener {
        void onDelete(String pid);

        void onReply(String pid, String content, String userName, String commentTime);
    }

    @Override
    public void onImageClick(String url) {
        // FileUtils.openImage reports whether the image could be opened. On false, a toast is
        // shown instead.
        if (FileUtils.openImage(context, url)) {
            return;
        }
        CtoApplication.getInstance().showToastRes(R.string.image_unload);
    }

    /**
     * Opens the table HTML this span holds in a blank web view screen.
     */
    class ClickableTableSpanImpl extends ClickableTableSpan {

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            IntentUtils.openBlankWebView(context, getTableHtml());
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public ClickableTableSpan copy() {
            return new ClickableTableSpanImpl();
        }
    }
}
