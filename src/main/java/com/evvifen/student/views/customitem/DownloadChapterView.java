/*
 * Row view for one downloadable chapter that inflates its layout, caches the title, check box,
 * progress text, circular progress, pause container, state and index views, and exposes setters
 * for them. Initial check state, check box visibility, title, progress text and progress can come
 * from XML attributes, read once in initView. setDownloadState picks texts, colours and the
 * circle's drawing mode from an integer state. setProgressOfBar writes a percentage into the same
 * state label, so whichever of the two runs last decides what that label shows.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.views.progress.CircleProgress;

public class DownloadChapterView extends LinearLayout {

    private TextView titleTv;
    private CustomCheckBox checkBox;
    private TextView progressTv;
    private CircleProgress circleProgress;
    private View pauseContainer;
    private TextView stateTv;
    private TextView indexTv;

    public DownloadChapterView(Context context) {
        super(context);
        initView(null, 0);
    }

    public DownloadChapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public DownloadChapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    /**
     * Lookups are wrapped so a missing or mistyped child is only logged; that field and every
     * later one stay null, which is why several setters check for null. The last two lookups go
     * through this view rather than the inflated root, and they find the same children because the
     * layout was attached to this.
     */
    private void initView(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.downloading_custom_view_ll, this, true);
        try {
            checkBox = (CustomCheckBox) view.findViewById(R.id.downloading_item_custom_view_checkbox);
            titleTv = (TextView) view.findViewById(R.id.downloading_item_custom_title);
            progressTv = (TextView) view.findViewById(R.id.downloading_item_custom_progress);
            stateTv = (TextView) view.findViewById(R.id.downloading_item_custom_state);
            pauseContainer = view.findViewById(R.id.downloading_item_custom_pause_container);
            circleProgress = (CircleProgress) findViewById(R.id.downloading_item_custom_pause);
            indexTv = (TextView) findViewById(R.id.downloading_item_custom_index);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        TypedArray a = null;
        try {
            a = getContext().
                    obtainStyledAttributes(attrs, R.styleable.DownloadingItemCustom, defStyle, 0);

            // attribute indices: 1 checked, 0 check box visible, 5 title, 4 progress text, 3 progress
            setCheckItem(a.getBoolean(1, false));
            setCheckBoxVisibility(a.getBoolean(0, false));
            setTitleText(a.getString(5));
            setProgressTv(a.getString(4));
            // Progress is read as an integer and widened to float, so XML can set only whole
            // values. Because this call runs last, it also overwrites the state label, with
            // "0.00%" by default.
            setProgressOfBar(a.getInteger(3, 0));

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Recycling is guarded on its own so a failure there cannot escape the constructor.
            try {
                if (a != null) a.recycle();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }


    public void setCheckBoxVisibility(boolean isVisible) {
        if (checkBox != null) checkBox.setVisibility(isVisible ? VISIBLE : GONE);
    }


    public boolean isItemChecked() {
        return checkBox.isChecked();
    }


    public void setCheckItem(boolean isCheck) {
        if (checkBox != null) checkBox.setChecked(isCheck);
    }

    /**
     * Each call first makes the pause container clickable and visible and resets the progress text
     * colour, so one state's changes do not carry into the next; the switch then overrides per
     * state. 3 hides the container and shows the complete text in bars mode. 0 clears the progress
     * text and shows waiting in lines mode. 2 shows paused in triangle mode. 1 shows the loading
     * text and 4 only sets bars mode. Unknown codes keep just the reset. Callers must catch or
     * declare Exception.
     */
    public void setDownloadState(int state) throws Exception {
        pauseContainer.setClickable(true);
        pauseContainer.setVisibility(View.VISIBLE);
        // Colours are packed ARGB ints; this default is replaced by the error colour in codes 5 to
        // 8.
        progressTv.setTextColor(-5987164);
        switch (state) {
            case 3:
                stateTv.setText(R.string.notification_download_complete);
                pauseContainer.setVisibility(View.GONE);
                circleProgress.setMode(CircleProgress.MODE_BARS);
                setProgressTvVisibility(true);
                break;
            case 0:
                progressTv.setText("");
                stateTv.setText(R.string.download_custom_state_waiting);
                circleProgress.setMode(CircleProgress.MODE_LINES);
                break;
            case 6:
                // Codes 5 to 8 share one pattern: the error colour, a specific failure message in
                // the progress text, a visible progress text, the paused label and triangle mode.
                progressTv.setTextColor(-3407872);
                progressTv.setText(R.string.notice_download_faile_by_change_path);
                stateTv.setText(R.string.download_custom_state_paused);
                setProgressTvVisibility(true);
                circleProgress.setMode(CircleProgress.MODE_TRIANGLE);
                break;
            case 4:
                circleProgress.setMode(CircleProgress.MODE_BARS);
                break;
            case 2:
                stateTv.setText(R.string.download_custom_state_paused);
                circleProgress.setMode(CircleProgress.MODE_TRIANGLE);
                break;// pause
            case 1:
                progressTv.setText(R.string.loading_source);

                circleProgress.setMode(CircleProgress.MODE_BARS);
                break;
            case 5:
                progressTv.setTextColor(-3407872);
                progressTv.setText(R.string.download_error_please_try_again);
                setProgressTvVisibility(true);
                circleProgress.setMode(CircleProgress.MODE_TRIANGLE);
                stateTv.setText(R.string.download_custom_state_paused);
                break;
            case 8:
                progressTv.setTextColor(-3407872);
                progressTv.setText(R.string.notice_download_faile_by_storage_removed);
                setProgressTvVisibility(true);
                circleProgress.setMode(CircleProgress.MODE_TRIANGLE);
                stateTv.setText(R.string.download_custom_state_paused);
                break;
            case 7:
                progressTv.setTextColor(-3407872);
                progressTv.setText(R.string.notice_download_faile_by_space_shortage);
                setProgressTvVisibility(true);
                circleProgress.setMode(CircleProgress.MODE_TRIANGLE);
                stateTv.setText(R.string.download_custom_state_paused);
                break;

        }


    }

    public void setIndexInList(String indexStr) {
        // A full stop is appended, so "3" becomes "3.".
        indexTv.setText(indexStr + ".");
    }

    public void setPauseBtnListener(OnClickListener listener) {
        if (pauseContainer != null)
            pauseContainer.setOnClickListener(listener);
    }

    /**
     * The value goes straight to the circle and is also written into the state label with two
     * decimals and a percent sign, so 42.5 becomes "42.50%". String.format uses the default
     * locale, so some locales show a comma instead, such as "42,50%". This replaces any label set
     * by setDownloadState.
     */
    public void setProgressOfBar(float progress) {
        circleProgress.setProgress(progress);
        stateTv.setText(String.format("%.2f", progress) + "%");
    }

    public void setProgressTv(String progress) {
        if (progressTv != null)
            progressTv.setText(progress == null ? "" : progress);

    }

    public void setProgressTvVisibility(boolean visible) {
        if (progressTv != null) progressTv.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleText(String title) {
        if (titleTv != null)
            titleTv.setText(title == null ? "" : title);
    }


    /**
     * Maps an error code string to a message in the progress text. "-1", "0" and "416" share the
     * retry resource, the other listed HTTP codes get fixed texts, and unlisted or empty codes
     * change nothing.
     */
    private void setErrorMessage(String errorCode, String message) {
        if (!TextUtils.isEmpty(errorCode)) {

            switch (errorCode) {
                case "-1":
                case "0":
                    progressTv.setText(R.string.download_error_please_try_again);
                    break;
                case "304":
                    progressTv.setText("[304] Not Modified");
                    break;
                case "400":
                    progressTv.setText("无效请求");
                    break;
                case "401":
                    progressTv.setText("未授权请求");
                    break;
                case "403":
                    progressTv.setText("服务器拒绝");
                    break;
                case "404":
                    progressTv.setText("文件找不到");
                    break;
                case "307":
                    progressTv.setText("临时重定向");
                    break;
                case "408":
                    progressTv.setText("请求超时");
                    break;
                case "502":
                    progressTv.setText("无效网关");
                    break;
                case "503":
                    progressTv.setText("服务不可用");
                    break;
                case "504":
                    progressTv.setText("网关超时");
                    break;
                case "500":
                    progressTv.setText("服务器内部错误");
                    break;
                case "416":
                    progressTv.setText(R.string.download_error_please_try_again);
                    break;
            }

        }
    }

}
