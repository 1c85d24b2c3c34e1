/*
 * Shows a full-screen filter dialog that slides in with a right-side animation and holds two radio
 * groups, one built from the bean's hard list and one from its choice list. When the confirm text
 * is tapped, it reports the checked id of each group. newInstance puts the preset ids, as strings,
 * and the bean into the arguments, and onCreate parses them into hardId and choiceId. onCreateView
 * binds blockView and then builds the groups, so buttons matching the presets start checked.
 * onCheckedChanged keeps both ids current, the reset text sets them to 0, and tapping blockView or
 * confirming dismisses the dialog.
 */
package com.evvifen.student.views.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvifen.student.R;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.course.course_list.NavigationChooseBean;
import com.evvifen.student.views.CellLayout;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class NavigationChooseDialog extends DialogFragment implements RadioGroup.OnCheckedChangeListener{

    public static final String TAG = "LiveApplyDialog";
    public static final String IMG_URL_KEY = "img_url";
    public static final String LIVE_ID_KEY = "live_id";
    Unbinder unbinder;
    private NavigationChooseBean bean;
    private ArrayList<Category> categories;
    private CellLayout hardLayout;
    private CellLayout conditionLayout;
    /**
     * Filter id checked in the hard group, sent to the listener as a string; it is 0 when no
     * preset was parsed and after a reset.
     */
    private int hardId = 0;
    /**
     * Plays the same role as hardId, for the condition group.
     */
    private int choiceId = 0;
    /**
     * Not kept in the arguments, so it must be set again after recreation; with no listener,
     * confirming only dismisses.
     */
    private OnBtnClickListener btnClickListener;
    private ArrayList<Category> pendingCategories = new ArrayList<Category>();
    @BindView(R.id.block_view)
    View blockView;

    private TextView restButton, certainButton;

    private void initView(@NonNull View view) {
        // Both groups are cast to CellLayout and later passed where a RadioGroup is expected, so
        // CellLayout is a RadioGroup subtype.
        hardLayout = (CellLayout) view.findViewById(R.id.navigation_choose_hard);
        restButton = (TextView) view.findViewById(R.id.tv_rest);
        certainButton = (TextView) view.findViewById(R.id.tv_certain);
        conditionLayout = (CellLayout) view.findViewById(R.id.navigation_choose_condition);
        hardLayout.setOnCheckedChangeListener(this);
        conditionLayout.setOnCheckedChangeListener(this);
        populateOptions();

        // blockView is assigned by ButterKnife, so initView has to run after bind in onCreateView
        // or this line meets a null view.
        blockView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        restButton.setOnClickListener(new View.OnClickListener() {
            @Override

            @SensorsDataInstrumented
            public void onClick(View v) {
                // Resets both ids to 0, the value the fields start with when no preset is given.
                // The check calls sit inside the try, so an exception from a group is printed
                // instead of escaping the click.
                try {
                    hardId = 0;
                    choiceId = 0;
                    hardLayout.check(0);
                    conditionLayout.check(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        certainButton.setOnClickListener(new View.OnClickListener() {
            @Override

            @SensorsDataInstrumented
            public void onClick(View v) {
                // The ids are turned into strings: hardId 3 and choiceId 0 become onSelected("3",
                // "0"). The dialog closes whether or not a listener is set.
                if (btnClickListener != null) {
                    btnClickListener.onSelected(String.valueOf(hardId), String.valueOf(choiceId));
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void populateOptions() {
        // Without a bean, no buttons are added, but the dialog still shows and confirming reports
        // the preset ids.
        if (bean == null) {
            return;
        }
        addHardButtons(bean.getHard(), hardLayout, hardId);
        addChoiceButtons(bean.getChoice(), conditionLayout, choiceId);
    }

    @Override

    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both groups share this listener, so the group's view id decides which field takes the
        // new id; any other group is only tracked.
        switch (group.getId()) {
            case R.id.navigation_choose_hard:
                System.out.println("trace------" + "navigation_choose_hard---"+checkedId);
                hardId = checkedId;
                break;
            case R.id.navigation_choose_condition:
                System.out.println("trace------" + "filter_condition_box---"+checkedId);
                choiceId = checkedId;
                break;
            default:
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The try covers the whole read, because Integer.valueOf throws on a missing or
        // non-numeric string and leaves the later fields at their defaults. For example, mHard "3"
        // with mChoice null gives the bean, hardId 3 and choiceId 0.
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                bean= (NavigationChooseBean) bundle.getSerializable("navigationChooseBean");
                hardId=Integer.valueOf(bundle.getString("mHard"));
                choiceId=Integer.valueOf(bundle.getString("mChoice"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_navigation_choose, container);
        unbinder = ButterKnife.bind(this, root);
        initView(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dialog_translucent_color)));
            WindowManager.LayoutParams windowParams = window.getAttributes();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setClipToOutline(false);
            windowParams.width =   WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height =  WindowManager.LayoutParams.MATCH_PARENT;
            // Unlike LiveApplyDialog, this window dims what lies behind it at 0.3, and an outside
            // touch or back closes it.
            windowParams.dimAmount = 0.3f;
            window.setAttributes(windowParams);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            window.setWindowAnimations(R.style.DialogRightAnim);
        }
    }

    /**
     * Each id should hold a decimal integer. A bad mHard leaves both ids at 0, while a bad mChoice
     * leaves only choiceId at 0.
     */
    public static NavigationChooseDialog newInstance(String hard, String choice, NavigationChooseBean navigationChooseBean) {
        NavigationChooseDialog dialog = new NavigationChooseDialog();
        Bundle args = new Bundle();
        args.putString("mHard", hard);
        args.putString("mChoice", choice);
        args.putSerializable("navigationChooseBean", navigationChooseBean);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Each item becomes a radio button whose view id is its filter_id parsed as an int, so a
     * non-numeric filter_id throws here without being caught. The button whose id equals filterId
     * starts checked: with filterId 2 and items "1" and "2", the second is checked. An item with
     * id "0" is checked whenever no preset was given, and a null or empty list adds nothing.
     */
    private void addHardButtons(List<NavigationChooseBean.Hard> hard, RadioGroup radioGroup,int filterId) {
        if (hard == null || hard.size() <= 0) {
            return;
        }
        int radioId;
        RadioButton mRadioButton;
        for (NavigationChooseBean.Hard filterBean : hard) {
            // Inflated with no parent, so the item layout's root layout attributes are dropped and
            // the group supplies default params on addView.
            mRadioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.navigation_choose_condition_item , null);
            radioId = Integer.parseInt(filterBean.getFilter_id());
            mRadioButton.setId(radioId);
            String name = filterBean.getName();
            mRadioButton.setText(name);
            mRadioButton.setChecked(radioId == filterId);
            radioGroup.addView(mRadioButton);
        }
    }


    /**
     * Works like addHardButtons but for the choice list. The parameter hides the choiceId field,
     * so the value passed in decides which button starts checked.
     */
    private void addChoiceButtons(List<NavigationChooseBean.Choice> list, RadioGroup radioGroup, int choiceId) {
        if (list == null || list.size() <= 0)
            return;
        int radioId;
        RadioButton mRadioButton;
        for (NavigationChooseBean.Choice filterBean : list) {
            mRadioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.navigation_choose_condition_item , null);
            radioId = Integer.parseInt(filterBean.getFilter_id());
            mRadioButton.setId(radioId);
            String name = filterBean.getName();
            mRadioButton.setText(name);
            mRadioButton.setChecked(radioId == choiceId);
            radioGroup.addView(mRadioButton);
        }
    }

    public interface OnBtnClickListener {
        void onSelected(String mHard, String mChoice);
    }

    public void setBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.btnClickListener = onBtnClickListener;
    }

    /**
     * Supplies the alert_dialog style for the dialog this fragment creates.
     */
    @Override
    public int getTheme() {
        return R.style.alert_dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // These overrides run the normal lifecycle step and then report it to the Sensors fragment
        // tracker.
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
