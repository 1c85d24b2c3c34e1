/*
 * Shows a popup with a day/night toggle and two payment rows, one for wx and one for alipay, each
 * with a radio button. The constructor stores the alipaySelected flag and then builds the view,
 * which checks one radio from that flag before any change listener is attached. The window is then
 * sized to wrap its content and set to close on an outside touch. Choosing a payment row or radio
 * sets mode to 4 (wx) or 5 (alipay), passes it to the listener set through setSelectionListener,
 * and closes the popup. Tapping the day or night text only restyles the toggle.
 */
package com.evvifen.student.views.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CDSettingsPopupWindow extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Needed by updateTextStyles to turn color resource ids into color values.
     */
    private final Context context;
    private LinearLayout settingsLayout;
    private LinearLayout dayNightLayout;
    private LinearLayout wxPaymentLayout, alipayPaymentLayout;
    private AppCompatRadioButton wxRadio, alipayRadio;
    /**
     * Holds 4 after a wx choice and 5 after an alipay choice, and is the value handed to
     * onModeSelected; a click on tv_error_correction sets it to 0.
     */
    private int mode;
    /**
     * May be null; every notify site checks for null first, so a choice made with no listener
     * still closes the popup.
     */
    private OnClickListener clickListener;
    private TextView dayText;
    private TextView nightText;
    private String label,fontSize;
    /**
     * Seeds the radios in createContentView and lets selectAlipay and selectWeixin skip the notify
     * when the tapped option is already the current one.
     */
    private boolean alipaySelected;

    private View createContentView(Context context, int mode) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.cd_pop_settings, null);
        settingsLayout = contentView.findViewById(R.id.ll_settings);

        dayNightLayout = contentView.findViewById(R.id.ll_day_night);
        dayText = contentView.findViewById(R.id.tv_day);
        nightText = contentView.findViewById(R.id.tv_night);

        wxRadio = contentView.findViewById(R.id.cb_wx);
        alipayRadio = contentView.findViewById(R.id.cb_alipay);
        wxPaymentLayout = contentView.findViewById(R.id.ll_wx_payment);
        alipayPaymentLayout = contentView.findViewById(R.id.ll_alipay_payment);

        dayText.setOnClickListener(this);
        nightText.setOnClickListener(this);
        wxPaymentLayout.setOnClickListener(this);
        alipayPaymentLayout.setOnClickListener(this);

        // The current choice is reflected in exactly one radio: true checks alipay, false checks
        // wx.
        if (alipaySelected){
            wxRadio.setChecked(false);
            alipayRadio.setChecked(true);
        }else {
            wxRadio.setChecked(true);
            alipayRadio.setChecked(false);
        }

        // Listeners are attached only after the seeding setChecked calls, so building the view
        // does not run onCheckedChanged, which would notify the listener and close the popup while
        // it is still being built.
        wxRadio.setOnCheckedChangeListener(this);
        alipayRadio.setOnCheckedChangeListener(this);

        return contentView;
    }

    /**
     * Color arguments are color resource ids, resolved through ContextCompat against the stored
     * context; background arguments are drawable ids applied directly.
     */
    private void updateTextStyles(int dayTextColor, int nightTextColor, int dayTextBg, int nightTextBg) {
        dayText.setTextColor(ContextCompat.getColor(context, dayTextColor));
        nightText.setTextColor(ContextCompat.getColor(context, nightTextColor));
        dayText.setBackgroundResource(dayTextBg);
        nightText.setBackgroundResource(nightTextBg);
    }

    private void applyThemeColors(int dayColor, int nightColor, int paymentColor) {

    }

    /**
     * Notifies only on a real change; for example, with alipaySelected already true a tap on the
     * alipay row does nothing but close the popup.
     */
    private void selectAlipay() {
        try {
            if (!alipaySelected) {
                mode = 5;
                alipaySelected = true;
                if (clickListener != null) {
                    clickListener.onModeSelected(mode);
                }
            }
            // Runs whether or not the choice changed, so any tap on a payment row closes the
            // popup.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of selectAlipay: the notify with mode 4 happens only when alipay was the current
     * choice.
     */
    private void selectWeixin() {
        try {
            if (alipaySelected) {
                alipaySelected = false;
                mode = 4;
                if (clickListener != null) {
                    clickListener.onModeSelected(mode);
                }
            }
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Day styling: the day label gets a dark color and the day background shape, and the night
     * label gets a muted color and a transparent background.
     */
    private void applyDayTheme() {
        try {
            // A null fontSize, like a value matching no case, skips only the color step.
            if (fontSize != null) switch (fontSize) {
                case "large":
                    applyThemeColors(R.color.black_333333, R.color.black_333333, R.color.color_008CFF);
                    break;
                case "medium":
                    applyThemeColors(R.color.black_333333, R.color.color_008CFF, R.color.black_333333);
                    break;
                case "small":
                    applyThemeColors(R.color.color_008CFF, R.color.black_333333, R.color.black_333333);
                    break;
            }
            // Applied for every fontSize value, including null.
            dayNightLayout.setBackgroundResource(R.drawable.shape_mode_day_bg);
            updateTextStyles(R.color.black_333333, R.color.color_666666, R.drawable.shape_day_bg, R.drawable.shape_transparent_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Night styling: the day label is muted with a transparent background, and the night label
     * gets a light color and the night background shape.
     */
    private void applyNightTheme() {
        try {
            if (fontSize != null) switch (fontSize) {
                case "large":
                    applyThemeColors(R.color.color_78797B, R.color.color_78797B, R.color.color_0F80F1);
                    break;
                case "medium":
                    applyThemeColors(R.color.color_78797B, R.color.color_0F80F1, R.color.color_78797B);
                    break;
                case "small":
                    applyThemeColors(R.color.color_0F80F1, R.color.color_78797B, R.color.color_78797B);
                    break;
            }
            dayNightLayout.setBackgroundResource(R.drawable.shape_mode_night_bg);
            updateTextStyles(R.color.color_78797B, R.color.color_D2D3D5, R.drawable.shape_transparent_bg, R.drawable.shape_night_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * alipaySelected must be assigned before createContentView runs, because that method reads it
     * to choose which radio starts checked.
     */
    public CDSettingsPopupWindow(Context context, int mode, boolean alipaySelected) {
        this.context = context;
        this.alipaySelected = alipaySelected;
        setContentView(createContentView(context, mode));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Receives the chosen payment mode, 4 or 5.
     */
    public interface OnClickListener {
        void onModeSelected(int mode);
    }

    public void setSelectionListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Dispatches on the clicked view's id; the tracking call at the end runs for every id,
     * including ids that match no branch.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_wx_payment) {
            selectWeixin();
        } else if (id == R.id.ll_alipay_payment) {
            selectAlipay();
        } else if (id == R.id.tv_error_correction) {
            // Records 0 only; no listener call and no dismiss.
            mode = 0;
        } else if (id == R.id.tv_day) {
            applyDayTheme();
        } else if (id == R.id.tv_night) {
            applyNightTheme();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Chooses a branch by the radio's id alone; isChecked is not read. Unlike selectAlipay and
     * selectWeixin, these branches notify even when the state does not change.
     */
    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_wx) {
            alipaySelected = false;
            mode = 4;
            if (clickListener != null) {
                clickListener.onModeSelected(mode);
            }
            dismiss();
        }  else if (id == R.id.cb_alipay) {
            mode = 5;
            alipaySelected = true;
            if (clickListener != null) {
                clickListener.onModeSelected(mode);
            }
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
}
