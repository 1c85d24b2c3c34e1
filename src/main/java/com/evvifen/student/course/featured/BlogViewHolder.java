/*
 * List row that shows a vertical stack of blog links as TextViews. The constructor builds a fixed
 * number of rows, bindBlogs fills them by index and stores each blog's link in the view tag, and
 * onClick reads that tag back. A click logs analytics events and then opens the blog page in a web
 * view. A row with an empty tag does nothing beyond the auto-track call.
 */
package com.evvifen.student.course.featured;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.FrameSpan;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BlogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final Context context;
    private final LinearLayout container;

    /**
     * Color of the framed label drawn in front of tagged titles.
     */
    private
    @ColorInt
    final int highlightColor;

    /**
     * size sets how many rows are created now. bindBlogs only fills rows that exist, so size
     * should cover the largest list bound later.
     */
    public BlogViewHolder(View itemView, int size, Context context) {
        super(itemView);
        this.context = context;
        container = (LinearLayout) itemView;
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        final int textColor = itemView.getResources().getColor(R.color.primary_text);
        final int divider = itemView.getResources().getDimensionPixelOffset(R.dimen.dip_12);
        final int margin = itemView.getResources().getDimensionPixelOffset(R.dimen.dip_15);
        final int bottomMargin = itemView.getResources().getDimensionPixelOffset(R.dimen.dip_20);
        highlightColor = context.getResources().getColor(R.color.red_E1493C);
        container.setPadding(margin, margin, margin, bottomMargin);
        for (int i = 0; i < size; i++) {
            TextView view = new TextView(itemView.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            view.setLayoutParams(params);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setTextColor(textColor);
            // Ids start at 1, so the analytics label in onClick is 1-based; for example, the third
            // row reports "文章3".
            view.setId(i + 1);
            // The last row gets no bottom padding because the container's bottom padding supplies
            // that space.
            if (i != size - 1) {
                view.setPadding(0, 0, 0, divider);
            }
            view.setOnClickListener(this);
            container.addView(view);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tag holds the link set by bindBlogs. A row that was never bound has no tag, so it
        // only gets the auto-track call.
        String tag = (String) v.getTag();
        if (TextUtils.isEmpty(tag)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "顶部", 5, "文字链", "博客文章", 2, "文章" + v.getId(), -1);
        // The event id is joined from two constants rather than written inline.
        String dateString = StringUtils.joinChars(Constant.PVRefer.refer020, Constant.PVRefer.refer041);
        MobclickAgent.onEvent(context, dateString);
        String url = new UrlGenerator().buildBlogUrl(tag);
        IntentUtils.openWebviewPage(context, url, null, false);
        // trackViewOnClick runs on both exit paths, so every click is auto-tracked once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void bindBlogs(ArrayList<Blog> blogs) {
        if (blogs == null) {
            return;
        }
        // Blog i goes to row i. Rows past count keep whatever text and tag they had before.
        final int count = blogs.size();
        if (count == 0) {
            return;
        }
        // getDimensionPixelSize gives whole pixels; the value is widened to float for FrameSpan.
        float textSize = context.getResources().getDimensionPixelSize(R.dimen.sp_12);
        for (int index = 0; index < count; index++) {
            TextView view = (TextView) container.getChildAt(index);
            Blog blog = blogs.get(index);
            view.setTag(blog.getLink());
            String tag = blog.getTag();
            if (TextUtils.isEmpty(tag)) {
                view.setText(blog.getTitle());
            } else {
                // With tag "New" and title "Intro" the text is "New Intro". The span covers
                // characters 0 to 3, only the tag. SPAN_EXCLUSIVE_EXCLUSIVE keeps it from
                // spreading to text inserted at either edge.
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                FrameSpan frameSpan = new FrameSpan(highlightColor, textSize, blog.getTag());
                spannable.append(blog.getTag()).append(' ').append(blog.getTitle());
                spannable.setSpan(frameSpan, 0, blog.getTag().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(spannable);
            }
        }
    }
}
