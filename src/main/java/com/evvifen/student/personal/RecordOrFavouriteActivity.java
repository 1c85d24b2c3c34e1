/*
 * Hosts one of four list fragments, chosen by START_TYPE_KEY, under a toolbar whose right-hand
 * text toggles edit mode. Edit mode shows a bottom bar with a check box and a delete button.
 * Toolbar and bottom-bar events go to the fragment through listEditListener. The fragment answers
 * through FragmentCommunication: onCommunicate leaves edit mode and onCommunicationState syncs the
 * check box. isEditing decides the toolbar label, the bar's visibility and what the listener is
 * told. Back first leaves edit mode and only then closes the page.
 */
package com.evvifen.student.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.favourite.FavouriteAllFragment;
import com.evvifen.student.personal.learnplan.LearnPlanFragment;
import com.evvifen.student.personal.learnrecord.LearnRecordFragment;
import com.evvifen.student.personal.myClass.MyClassFragment;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RecordOrFavouriteActivity extends BaseCompatActivity implements ToolbarCommonOperatorImpl.CommonToolbarCallback,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, BaseFragment.FragmentCommunication{

    /**
     * Values for START_TYPE_KEY. Any other value, including the -1 default for a missing extra,
     * sets no title and leaves the content container empty.
     */
    public static final int LEARN_RECORD_MODE = 1;
    public static final int FAVOURITE_MODE = 2;
    public static final int LEARN_PLAN_MODE = 3;
    public static final int MY_CLASS_MODE = 4;


    private static final String START_TYPE_KEY = "learn_record_or_favourite_start_key";

    /**
     * Bottom edit bar, shown only while isEditing is true.
     */
    private View bottomLabel;
    private ToolbarCommonOperatorImpl toolbarOperator;
    private CheckBox checkBox;

    /**
     * Runs before any mode is applied. isEditing is still false then, so the label starts as
     * edit_text.
     */
    private void initToolbar() {
        toolbarOperator.setTitleClickable(false);
        toolbarOperator.setRightImgVisible(false);
        toolbarOperator.setRightTextVisible(true);
        toolbarOperator.setRightTextClickable(true);
        updateEditButtonText();
    }

    /**
     * The single edit-mode flag. onRightTextClick flips it, and onCommunicate forces it back to
     * false.
     */
    private boolean isEditing = false;

    private void updateEditButtonText() {
        if (isEditing) {
            toolbarOperator.setRightTextRes(R.string.finish_text);
        } else {
            toolbarOperator.setRightTextRes(R.string.edit_text);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first so fragments still receive their results. Result 272 from any launched
        // page also closes this one.
        if (resultCode == 272) {
            finish();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires for user taps and also for setChecked in onCommunicationState, so a state the
        // fragment pushes is echoed back to it whenever the box actually changes.
        if (listEditListener != null) {
            listEditListener.onItemCheckChanged(isChecked);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_or_favourite_bottom_del_btn:
                if (listEditListener != null) listEditListener.onDeleteClick();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_or_favourite);
        int startType = getIntent().getIntExtra(START_TYPE_KEY, -1);
        bottomLabel = findViewById(R.id.record_or_favourite_bottom_label);
        // Returning true swallows touches on empty parts of the bar, so they never reach the list
        // underneath.
        bottomLabel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        checkBox = (CheckBox) findViewById(R.id.record_or_favourite_bottom_check_box);
        checkBox.setOnCheckedChangeListener(this);
        findViewById(R.id.record_or_favourite_bottom_del_btn).setOnClickListener(this);
        toolbarOperator = new ToolbarCommonOperatorImpl((Toolbar) findViewById(R.id.toolbar_common), this);
        initToolbar();
        if (startType == LEARN_RECORD_MODE) {
            toolbarOperator.setTitleRes(R.string.learn_record_text);
            try {
                showLearnRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (startType == FAVOURITE_MODE) {
            toolbarOperator.setTitleRes(R.string.personal_center_my_favourite_text);
            try {
                showFavourite();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (startType == LEARN_PLAN_MODE) {
            toolbarOperator.setTitleRes(R.string.person_center_study_plan);
            // The plan and class pages hide the Edit text, so edit mode cannot be entered there.
            toolbarOperator.setRightTextVisible(false);
            try {
                showLearnPlan();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (startType == MY_CLASS_MODE) {
            toolbarOperator.setTitleRes(R.string.my_class);
            toolbarOperator.setRightTextVisible(false);
            try {
                showMyClass();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it always goes through exitPage.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitPage();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Set by showFavourite, showLearnPlan and showLearnRecord. It stays null in MY_CLASS_MODE,
     * which is why every forward is null-checked.
     */
    private ListEditListener listEditListener;
    /**
     * While editing, back only leaves edit mode through the same toggle as the toolbar text; a
     * second back then finishes with any return transition.
     */
    private void exitPage() {
        if (isEditing) {
            onRightTextClick();
        } else {
            supportFinishAfterTransition();
        }
    }

    private void showFavourite() {
        FavouriteAllFragment fragment = new FavouriteAllFragment();
        listEditListener = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.record_or_favourite_content_container, fragment)
                .commit();
    }

    private void showLearnPlan() {
        LearnPlanFragment fragment = new LearnPlanFragment();
        listEditListener = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.record_or_favourite_content_container, fragment)
                .commit();
    }

    private void showLearnRecord() {
        LearnRecordFragment fragment = new LearnRecordFragment();
        listEditListener = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.record_or_favourite_content_container, fragment)
                .commit();
    }

    /**
     * No listener is set here, so delete, check and edit-mode events go nowhere on this page.
     */
    private void showMyClass() {
        MyClassFragment fragment = new MyClassFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.record_or_favourite_content_container, fragment)
                .commit();
    }

    @Override
    public void onBackClick() {
        exitPage();
    }

    @Override
    public void onRightImgClick() {

    }

    @Override
    public void onRightTextClick() {
        // Toggles edit mode. From false, the bar becomes visible, the label becomes finish_text
        // and the listener is told true; a second tap reverses all three.
        isEditing = !isEditing;
        if (isEditing) {
            bottomLabel.setVisibility(View.VISIBLE);
            toolbarOperator.setRightTextRes(R.string.finish_text);
        } else {
            bottomLabel.setVisibility(View.GONE);
            toolbarOperator.setRightTextRes(R.string.edit_text);
        }
        if (listEditListener != null) listEditListener.onEditModeChanged(isEditing);
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onCommunicate() {
        // Unlike the toggle, this always forces non-edit mode and tells the listener false, even
        // if the page was not editing.
        bottomLabel.setVisibility(View.GONE);
        toolbarOperator.setRightTextRes(R.string.edit_text);
        isEditing = false;
        if (listEditListener != null) listEditListener.onEditModeChanged(false);
    }

    @Override
    public void onCommunicationState(boolean checked) {
        // Fires onCheckedChanged when the state changes, which forwards it to the listener.
        checkBox.setChecked(checked);
    }
}
