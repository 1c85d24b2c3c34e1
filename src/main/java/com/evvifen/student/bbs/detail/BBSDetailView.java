/*
 * A vertical layout showing one thread's header and body. It inflates its own children, and the
 * host fills them through setters. setupWeb configures the embedded web view that renders the HTML
 * body. Clicks on the order, delete and reference buttons are forwarded to an optional
 * OnDetailListener and recorded by the analytics click tracker. release tears down the web view
 * when the screen goes away.
 */
package com.evvifen.student.bbs.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.views.CircleImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class BBSDetailView extends LinearLayout implements View.OnClickListener {


    private TextView title;
    private TextView authorLevel;
    private TextView postTime;
    private CircleImageView authorHead;
    private TextView authorName;
    private TextView readCountView;
    private TextView reviewCountView;
    private BBSDetailWebView contentWeb;

    /**
     * May stay null; each click then does nothing beyond tracking.
     */
    @Nullable
    private OnDetailListener listener;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Buttons without a case here are never registered with this listener in initViews.
        switch (v.getId()){

            case R.id.bbs_detail_order:
                if(listener != null){
                    listener.onDetailOrderClick(v);
                }
                break;

            case R.id.bbs_detail_delete:
                if(listener != null){
                    listener.onDetailDelete();
                }
                break;

            case R.id.bbs_detail_refer:
                if(listener != null){
                    listener.onDetailRefer();
                }
                break;

        }
        // Runs after the switch for every click, whether or not a listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private View deleteButton;


    public BBSDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context context) {
        // Attaching to this layout makes the inflated children its own, so the findViewById calls
        // below search them.
        LayoutInflater.from(context).inflate(R.layout.bbs_detail_view_layout,this,true);
        title = findViewById(R.id.bbs_detail_title);
        authorLevel = findViewById(R.id.bbs_detail_author_level);
        postTime = findViewById(R.id.bbs_detail_post_time);
        authorHead = findViewById(R.id.bbs_detail_author_iv);
        authorName = findViewById(R.id.bbs_detail_author);
        readCountView = findViewById(R.id.bbs_detail_read_count_tv);
        reviewCountView = findViewById(R.id.bbs_detail_review_count_tv);
        deleteButton = findViewById(R.id.bbs_detail_delete);
        View floorButton = findViewById(R.id.bbs_detail_refer);
        TextView orderBtn = findViewById(R.id.bbs_detail_order);

        orderBtn.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        floorButton.setOnClickListener(this);
        contentWeb = findViewById(R.id.bbs_detail_web);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }




    public void setPostTime(String postTime) {
        this.postTime.setText(postTime);
    }


    public void setAuthorHead(String url) {
        Glide.with(getContext())
                .load(url)
                .apply(new RequestOptions().override(200,200))
                .into(authorHead);
        // Loading the avatar also sets the level label to the first-floor string.
        authorLevel.setText(R.string.bbs_floor_first);
    }


    public void setAuthorName(String authorName) {
        this.authorName.setText(authorName);
    }


    public void setReviewCount(String reviewCount) {
        this.reviewCountView.setText(reviewCount);
    }


    public void setReadCount(String readCount) {
        this.readCountView.setText(readCount);
    }


    public void setBbsTitle(String bbsTitle) {
        title.setText(bbsTitle);
    }


    public void setContent(String content) {
        contentWeb.setHtml(content);
    }


    public void setDeletable(boolean deletable) {
        // GONE removes the button from layout entirely instead of leaving an empty gap.
        deleteButton.setVisibility(deletable ? VISIBLE : GONE);
    }


    public void setOnDetailListener(@Nullable OnDetailListener listener) {
        this.listener = listener;
    }

    /**
     * contentW caps the rendered width; the listener and JavaScript bridge are attached to the
     * same web view.
     */
    public void setupWeb(int contentW, BBSDetailWebView.BBSDetailWebListener webListener,
                         DetailJSBridge.DetailJSInterface jsInterface) {
        contentWeb.setMaxWidth(contentW);
        contentWeb.setBBSDetailWebListener(webListener);
        contentWeb.setJsBridge(jsInterface);
    }

    public void setContentLayoutParams(LinearLayout.LayoutParams layoutParams){
        contentWeb.setLayoutParams(layoutParams);
    }

    /**
     * 释放
     */
    public void release() {
        // Any exception during teardown is printed and swallowed, so release never throws.
        try {

            removeAllViews();

            // The analytics SDK's load hook is given the same blank page before the web view
            // itself loads it.
            JSHookAop.loadUrl(contentWeb,"about:blank");

            contentWeb.loadUrl("about:blank");
            contentWeb.stopLoading();
            contentWeb.setWebChromeClient(null);
            contentWeb.setWebViewClient(null);
            contentWeb.destroy();
            contentWeb.removeAllViews();
            contentWeb.destroy();
            // The web view reference is dropped, so setContent, setupWeb and
            // setContentLayoutParams must not be called after release.
            contentWeb = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface OnDetailListener{

        void onDetailOrderClick(View v);

        void onDetailRefer();

        void onDetailDelete();
    }
}
