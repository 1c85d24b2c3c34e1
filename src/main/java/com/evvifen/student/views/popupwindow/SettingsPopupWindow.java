/*
 * Builds a settings popup where the user picks a font size (small, medium or large), a day or
 * night theme, and, for one question type, an error-correction entry. On construction it inflates
 * the layout, reads the saved font size and theme from the application's config prefs, and
 * recolours the views to match. Each tap recolours the affected views, writes the new choice back
 * to the prefs, and reports a numeric index to the registered listener. The two theme methods
 * switch on the fontSize field, so that field must be set before either runs.
 */
package com.evvifen.student.views.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.views.colorCardView.YcCardView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SettingsPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Used to resolve every colour resource id into a colour value before it is applied to a view.
     */
    private final Context context;
    private LinearLayout settingsLayout;
    private LinearLayout dayNightLayout;
    private TextView errorCorrectionView;
    private TextView smallSizeView;
    private TextView mediumSizeView;
    private TextView largeSizeView;
    private TextView dayView;
    private TextView nightView;
    /**
     * Refers to the nested OnClickListener interface below, not View.OnClickListener, because the
     * unqualified name resolves to the nested type inside this class. While it is null, taps are
     * still handled and saved but not reported.
     */
    private OnClickListener selectionListener;
    /**
     * Index reported to the listener: 0 error correction, 1 small, 2 medium, 3 large, 4 day, 5
     * night. A click on any other id leaves it unchanged, so the previous value is reported again.
     */
    private int selectedIndex;
    /**
     * Mirrors the saved size; the theme methods switch on it to choose which size label gets the
     * highlight colour.
     */
    private String fontSize;
    /**
     * Mirrors the saved theme; onClick compares it with "day", so any other value, "night"
     * included, gets the night size palette.
     */
    private String themeMode;
    private YcCardView headerCard;

    public SettingsPopupWindow(Context context, int questionType) {
        this.context = context;
        View view = inflateView(context, questionType);
        setContentView(view);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Together with setFocusable, lets the popup receive touches outside its bounds and take
        // input focus while shown.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private View inflateView(Context context, int questionType) {

        // Inflated with no parent, so the popup's size comes from the WRAP_CONTENT width and
        // height set in the constructor.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_settings, null);

        settingsLayout = (LinearLayout) view.findViewById(R.id.ll_settings);
        dayNightLayout = (LinearLayout) view.findViewById(R.id.ll_day_night);
        errorCorrectionView = (TextView) view.findViewById(R.id.tv_error_correction);
        smallSizeView = (TextView) view.findViewById(R.id.tv_small_size);
        mediumSizeView = (TextView) view.findViewById(R.id.tv_medium_size);
        largeSizeView = (TextView) view.findViewById(R.id.tv_large_size);
        headerCard = (YcCardView) view.findViewById(R.id.yc_header);
        dayView = (TextView) view.findViewById(R.id.tv_day);
        nightView = (TextView) view.findViewById(R.id.tv_night);

        /*类型为1时才显示纠错*/
        errorCorrectionView.setVisibility(1 == questionType ? View.VISIBLE : View.GONE);

        // All six labels share this one handler; onClick tells them apart by view id.
        errorCorrectionView.setOnClickListener(this);
        smallSizeView.setOnClickListener(this);
        mediumSizeView.setOnClickListener(this);
        largeSizeView.setOnClickListener(this);
        dayView.setOnClickListener(this);
        nightView.setOnClickListener(this);

        /*设置上次设置的主题*/
        fontSize = CtoApplication.getInstance().getConfigPrefs().getFontSize();
        themeMode = CtoApplication.getInstance().getConfigPrefs().getThemeMode();
        // A saved theme other than "day" or "night" matches no case, so the layout keeps its
        // inflated colours until the user taps a theme.
        switch (themeMode) {
            case "day":
                applyDayTheme();
                break;
            case "night":
                applyNightTheme();
                break;
        }

        return view;
    }

    /**
     * 应用夜间模式
     */
    private void applyNightTheme() {
        // Any exception below, such as a colour resource that fails to resolve, is printed and the
        // remaining recolouring steps are skipped, leaving the views partly updated.
        try {
            // Only the current size's label gets the highlight colour; for example, "medium"
            // highlights the middle label and greys the other two. An unrecognised size matches no
            // case and leaves the three labels as they were.
            switch (fontSize) {
                case "small":
                    setSizeColors(R.color.color_0F80F1, R.color.color_78797B, R.color.color_78797B);
                    break;
                case "medium":
                    setSizeColors(R.color.color_78797B, R.color.color_0F80F1, R.color.color_78797B);
                    break;
                case "large":
                    setSizeColors(R.color.color_78797B, R.color.color_78797B, R.color.color_0F80F1);
                    break;
            }
            errorCorrectionView.setTextColor(ContextCompat.getColor(context, R.color.color_D3D4D9));
            errorCorrectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_error_correction_night, 0, 0, 0);
            headerCard.setCardBackgroundColor(Color.parseColor("#17181A"));
            dayNightLayout.setBackgroundResource(R.drawable.shape_mode_night_bg);
            // The night label gets the highlighted background and the day label a transparent one,
            // the reverse of applyDayTheme.
            setModeColors(R.color.color_78797B, R.color.color_D2D3D5, R.drawable.shape_transparent_bg, R.drawable.shape_night_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each size case recolours the three labels with the current theme's palette, then updates
        // the field and saves the choice, so the popup and the prefs stay in step.
        switch (v.getId()) {
            case R.id.tv_error_correction:
                selectedIndex = 0;
                break;
            case R.id.tv_small_size:
                selectedIndex = 1;
                if ("day".equals(themeMode)) {
                    setSizeColors(R.color.color_008CFF, R.color.black_333333, R.color.black_333333);
                } else {
                    setSizeColors(R.color.color_0F80F1, R.color.color_78797B, R.color.color_78797B);
                }
                fontSize = "small";
                CtoApplication.getInstance().getConfigPrefs().setFontSize("small");
                break;
            case R.id.tv_medium_size:
                selectedIndex = 2;
                if ("day".equals(themeMode)) {
                    setSizeColors(R.color.black_333333, R.color.color_008CFF, R.color.black_333333);
                } else {
                    setSizeColors(R.color.color_78797B, R.color.color_0F80F1, R.color.color_78797B);
                }
                fontSize = "medium";
                CtoApplication.getInstance().getConfigPrefs().setFontSize("medium");
                break;
            case R.id.tv_large_size:
                selectedIndex = 3;
                if ("day".equals(themeMode)) {
                    setSizeColors(R.color.black_333333, R.color.black_333333, R.color.color_008CFF);
                } else {
                    setSizeColors(R.color.color_78797B, R.color.color_78797B, R.color.color_0F80F1);
                }
                fontSize = "large";
                CtoApplication.getInstance().getConfigPrefs().setFontSize("large");
                break;
            case R.id.tv_day:
                selectedIndex = 4;
                // Colours are applied before the mode is saved.
                applyDayTheme();
                themeMode = "day";
                CtoApplication.getInstance().getConfigPrefs().setThemeMode("day");
                break;
            case R.id.tv_night:
                selectedIndex = 5;
                applyNightTheme();
                themeMode = "night";
                CtoApplication.getInstance().getConfigPrefs().setThemeMode("night");
                break;
        }
        // Called after every handled tap, including error correction, which changes no state here.
        if (selectionListener != null)
            selectionListener.onSelected(selectedIndex);
        // Runs after the switch, so the tap is tracked whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Arguments are colour resource ids, not colour values; each one is resolved through the
     * context before it is applied.
     */
    private void setSizeColors(int smallColor, int mediumColor, int largeColor) {
        smallSizeView.setTextColor(ContextCompat.getColor(context, smallColor));
        mediumSizeView.setTextColor(ContextCompat.getColor(context, mediumColor));
        largeSizeView.setTextColor(ContextCompat.getColor(context, largeColor));
    }

    /**
     * The two colours are colour resource ids resolved through the context; the two backgrounds
     * are drawable resource ids.
     */
    private void setModeColors(int dayColor, int nightColor, int dayBack, int nightBack) {
        dayView.setTextColor(ContextCompat.getColor(context, dayColor));
        nightView.setTextColor(ContextCompat.getColor(context, nightColor));
        dayView.setBackgroundResource(dayBack);
        nightView.setBackgroundResource(nightBack);
    }

    /**
     * 应用日间模式
     */
    private void applyDayTheme() {
        try {
            // Same size-highlight logic as applyNightTheme, using the day palette instead.
            switch (fontSize) {
                case "small":
                    setSizeColors(R.color.color_008CFF, R.color.black_333333, R.color.black_333333);
                    break;
                case "medium":
                    setSizeColors(R.color.black_333333, R.color.color_008CFF, R.color.black_333333);
                    break;
                case "large":
                    setSizeColors(R.color.black_333333, R.color.black_333333, R.color.color_008CFF);
                    break;
            }
            errorCorrectionView.setTextColor(ContextCompat.getColor(context, R.color.black_333333));
            errorCorrectionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_error_correction, 0, 0, 0);
            headerCard.setCardBackgroundColor(Color.parseColor("#ffffff"));
            dayNightLayout.setBackgroundResource(R.drawable.shape_mode_day_bg);
            // The day label gets the highlighted background and the night label a transparent one.
            setModeColors(R.color.black_333333, R.color.color_666666, R.drawable.shape_day_bg, R.drawable.shape_transparent_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setSelectionListener(OnClickListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Receives the index described at selectedIndex after each handled tap.
     */
    public interface OnClickListener {
        void onSelected(int selectedIndex);
    }
}
