/*
 * A layout that swaps a loading image for a failure image and a "click to retry" message.
 * onFinishInflate looks up the state bar, image and text children, and every other method uses
 * those fields, so they must run only after inflation. setImageOnNetChange picks the image and
 * message for a NetState. setClickListener and setOnRetryClicklistener both set the state bar's
 * click listener, so whichever is called last wins.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LoadingView extends RelativeLayout {

    private View stateBar;
    private ImageView progressImage;
    private TextView errorText;

    public enum NetState {
        NOTCONNECTED,
        RESPONSE_FAILURE, APP_ERROR
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        stateBar = findViewById(R.id.loading_state_bar);
        progressImage = (ImageView) findViewById(R.id.loading_view_progress_bar);
        errorText = (TextView) findViewById(R.id.network_erro);
    }

    public void setClickListener(OnClickListener l) {
        // A null listener is ignored, which leaves the bar's current listener in place.
        if (l != null)
            stateBar.setOnClickListener(l);
    }

    public void setImageOnNetChange(NetState state) {
        // The text is made visible for every state, and nothing in this class hides it again.
        errorText.setVisibility(VISIBLE);

        switch (state) {
            case NOTCONNECTED:
                progressImage.setImageResource(R.drawable.wifi_connect_fail);
                errorText.setText(R.string.net_work_error_click_to_retry);
                break;
            case RESPONSE_FAILURE:
                errorText.setText(R.string.response_error_click_to_retry);
                progressImage.setImageResource(R.drawable.data_response_fail);
                break;
            case APP_ERROR:
                progressImage.setImageResource(R.drawable.app_error);
                errorText.setText(R.string.app_error_click_to_retry);
                break;
        }
    }

    public void setNoticeTextColor(@ColorRes int resId) {
        // The color resource id is turned into a color value through the view's resources before
        // it is applied.
        errorText.setTextColor(getResources().getColor(resId));
    }


    public interface OnRetryRequestListener {
        void onRetryRequestClick();
    }

    private OnRetryRequestListener retryListener;

    public void setOnRetryClicklistener(OnRetryRequestListener listener) {
        this.retryListener = listener;
        // The handler reads the retryListener field at click time, so a listener stored there
        // later is the one called.
        stateBar.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetryRequestClick();
                }
                // The click is reported to the analytics helper after the callback, even when no
                // retry listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
