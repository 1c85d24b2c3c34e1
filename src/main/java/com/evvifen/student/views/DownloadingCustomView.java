/*
 * Builds a download-list row by inflating its layout into itself, looking up the checkbox, title,
 * progress text, state text, index and circular progress views, and then pushing any XML
 * attributes through the public setters. Callers then drive the row through those setters.
 * setProgressOfBar updates the ring and the percentage label together. setDownloadState switches
 * the ring mode, labels, colours and pause container for one of the state codes 0 to 8. The views
 * are found once during construction, so every setter works on the children of that single
 * inflated layout.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.views.customitem.CustomCheckBox;

public class DownloadingCustomView extends LinearLayout {
    private CustomCheckBox checkBox;//复选框
    private TextView titleView;//标题TextView
    private CircleProgress pauseProgress;//暂停或执行圆形进度条
    private View pauseContainer;//暂停或继续点击的容器
    private TextView progressView;//进度字符显示TextView
    private TextView stateView;//下载动作描述TextView
    private TextView indexView;//序列号TextView

    public DownloadingCustomView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public DownloadingCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public DownloadingCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // With this view as root and attachToRoot true, inflate returns this view itself, so
        // lookups through layout and the plain findViewById calls below search the same children.
        final View layout = LayoutInflater.from(getContext()).inflate(R.layout.downloading_custom_view_ll, this, true);
        // If one cast fails, the fields after it stay null, and the setters that check for null
        // then do nothing for those views.
        try {
            checkBox = (CustomCheckBox) layout.findViewById(R.id.downloading_item_custom_view_checkbox);
            titleView = (TextView) layout.findViewById(R.id.downloading_item_custom_title);
            progressView = (TextView) layout.findViewById(R.id.downloading_item_custom_progress);
            stateView = (TextView) layout.findViewById(R.id.downloading_item_custom_state);
            pauseContainer = layout.findViewById(R.id.downloading_item_custom_pause_container);
            pauseProgress = (CircleProgress) findViewById(R.id.downloading_item_custom_pause);
            indexView = (TextView) findViewById(R.id.downloading_item_custom_index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TypedArray a = null;
        try {
        // Load attributes
            a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.DownloadingItemCustom, defStyle, 0);
            // Indexes 0 to 4 are positions in the DownloadingItemCustom styleable array. Absent
            // attributes give an unchecked, hidden checkbox, null texts that the setters turn into
            // empty strings, and progress 0, which shows as 0.00%.
            setCheckItem(a.getBoolean(0, false));
            setCheckBoxVisibility(a.getBoolean(1, false));
            setTitleText(a.getString(2));
            setProgressTv(a.getString(3));
            setProgressOfBar(a.getInteger(4, 0));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycling in finally returns the TypedArray even when a setter above throws; it must
            // come after all the reads.
            if (a != null) {
                try {
                    a.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    public void setPauseBtnListener(OnClickListener listener){
        if (pauseContainer != null) pauseContainer.setOnClickListener(listener);
    }

    public void setCheckItem(boolean isChecked){
        if (checkBox != null) checkBox.setChecked(isChecked);
    }
    public void setCheckBoxVisibility(boolean isVisible){
        if (checkBox != null) checkBox.setVisibility(isVisible?VISIBLE:GONE);
    }

    public void setTitleText(String title){
        if (titleView != null) titleView.setText(title==null?"":title);
    }

    public void setProgressTv(String progressText){
        if (progressView != null) progressView.setText(progressText==null ? "" : progressText);
    }

    public void setProgressTvVisibility(boolean isVisible){
        if (progressView != null) progressView.setVisibility(isVisible?VISIBLE:GONE);
    }

    public void setProgressOfBar(float progress){
        pauseProgress.setProgress(progress);
        // Two decimals and a percent sign, e.g. 37.5 becomes 37.50%; String.format uses the
        // default locale, so the separator may be a comma.
        stateView.setText(String.format("%.2f", progress) + "%");
    }


    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * 设定当前显示的下载状态
     * @param downloadState 下载状态码(0到8)
     *
     * @throws Exception
     */
    public void setDownloadState(int downloadState) throws Exception {
        // Each call first restores the shared defaults: a clickable, visible container and grey
        // progress text. The cases then override only what differs, so views a case leaves alone
        // keep whatever an earlier call set; for example, case 2 keeps the previous progress text
        // and case 4 changes only the ring mode.
        pauseContainer.setClickable(true);
        pauseContainer.setVisibility(VISIBLE);
        progressView.setTextColor(0xffa4a4a4);
        switch (downloadState) {
            //加载资源
            case 1:
                // Loading sets only the progress text and ring mode; the state label keeps its
                // previous text.
                progressView.setText(R.string.loading_source);
                pauseProgress.setMode(CircleProgress.MODE_ROUNDED_RECT);
                break;
            //下载等待
            case 0:
                progressView.setText("");
                stateView.setText(R.string.download_custom_state_waiting);
                pauseProgress.setMode(CircleProgress.MODE_LINES);
                break;
            //暂停
            case 2:
                pauseProgress.setMode(CircleProgress.MODE_TRIANGLE);
                stateView.setText(R.string.download_custom_state_paused);
                break;
            //下载完成
            case 3:
                stateView.setText(R.string.notification_download_complete);
                // Completed rows hide the pause container, so there is nothing to tap to pause or
                // resume.
                pauseContainer.setVisibility(GONE);
                pauseProgress.setMode(CircleProgress.MODE_ROUNDED_RECT);
                setProgressTvVisibility(true);
                break;
            case 4:
                pauseProgress.setMode(CircleProgress.MODE_ROUNDED_RECT);
                break;
            //下载出错
            case 5:
                // Error cases 5 to 8 share the same red text, triangle ring and paused label, and
                // differ only in the message shown.
                progressView.setTextColor(0xffcc0000);
                progressView.setText(R.string.download_error_please_try_again);
                pauseProgress.setMode(CircleProgress.MODE_TRIANGLE);
                stateView.setText(R.string.download_custom_state_paused);
                setProgressTvVisibility(true);
                break;

            //下载路径改变导致失败
            case 6:
                progressView.setTextColor(0xffcc0000);
                progressView.setText(R.string.notice_download_faile_by_change_path);
                pauseProgress.setMode(CircleProgress.MODE_TRIANGLE);
                stateView.setText(R.string.download_custom_state_paused);
                setProgressTvVisibility(true);
                break;

            //存储空间不足
            case 7:
                progressView.setTextColor(0xffcc0000);
                progressView.setText(R.string.notice_download_faile_by_space_shortage);
                pauseProgress.setMode(CircleProgress.MODE_TRIANGLE);
                stateView.setText(R.string.download_custom_state_paused);
                setProgressTvVisibility(true);
                break;

            //存储设备被移除
            case 8:
                progressView.setTextColor(0xffcc0000);
                progressView.setText(R.string.notice_download_faile_by_storage_removed);
                pauseProgress.setMode(CircleProgress.MODE_TRIANGLE);
                stateView.setText(R.string.download_custom_state_paused);
                setProgressTvVisibility(true);
                break;

            // Codes outside 0 to 8 leave only the defaults applied above.
            default:
                break;
        }
    }

    public void setIndexInList(int index){
        // Shows a list number with a trailing dot, e.g. index 3 gives 3.
        indexView.setText(String.valueOf(index) + ".");
    }
}
