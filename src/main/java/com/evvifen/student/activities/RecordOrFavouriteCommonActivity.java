/*
 * Shows either the learning-record list or the favourites list, chosen by an int intent extra, and
 * runs a shared edit mode over it. onCreate reads the type, sets up the bottom bar (select-all
 * checkbox and delete button) and the toolbar, then replaces the content container with the
 * matching fragment, which it keeps as a ListEditListener. The toolbar text toggles edit mode,
 * which shows or hides the bottom bar and tells the fragment. The fragment reports back through
 * FragmentCommunication, either to set the checkbox or to end edit mode. Back leaves edit mode
 * first and closes the screen only when not editing.
 */
package com.evvifen.student.activities;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evvifen.student.R;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.personal.ListEditListener;
import com.evvifen.student.personal.favourite.FavouriteFragment;
import com.evvifen.student.personal.learnrecord.LearnRecordFragment;
import com.evvifen.student.views.ToolbarHelper;

public class RecordOrFavouriteCommonActivity extends AppCompatActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        BaseFragment.FragmentCommunication, ToolbarHelper.ToolbarListener {
    /**
     * Values for START_KEY. Any other value, including the -1 default, sets no title and shows no
     * fragment.
     */
    public static final int TYPE_LEARN_RECORD = 1;
    public static final int TYPE_FAVOURITE = 2;
    private static final String START_KEY = "learn_record_or_favourite_start_key";

    private int startType;

    private ToolbarHelper toolbarHelper;

    /**
     * Edit state shared by the toolbar text, the bottom bar and the fragment; it starts off.
     */
    private boolean editMode = false;
    private View bottomLabelView;
    private CheckBox checkBox;

    /**
     * The shown fragment, seen as a ListEditListener. It stays null when startType matched neither
     * type, and then every forward to it below is skipped.
     */
    private ListEditListener contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_or_favourite_ll);
        startType = getIntent().getIntExtra(START_KEY, -1);
        bottomLabelView = findViewById(R.id.record_or_favourite_bottom_label);
        bottomLabelView.setOnTouchListener(new BottomLabelTouchListener(this));
        checkBox = (CheckBox) findViewById(R.id.record_or_favourite_bottom_check_box);
        checkBox.setOnCheckedChangeListener(this);
        findViewById(R.id.record_or_favourite_bottom_del_btn).setOnClickListener(this);

        toolbarHelper = new ToolbarHelper((Toolbar) findViewById(R.id.toolbar_common), this);

        setupToolbar();

        if (startType == TYPE_LEARN_RECORD) {
            toolbarHelper.setTitle(R.string.learn_record_text);
            // A failure while setting up the fragment is only logged; the title stays set and the
            // container stays empty.
            try {
                showLearnRecordFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (startType == TYPE_FAVOURITE) {
            toolbarHelper.setTitle(R.string.personal_center_my_favourite_text);
            try {
                showFavouriteFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showFavouriteFragment() {
        FavouriteFragment favouriteFragment = new FavouriteFragment();
        contentFragment = favouriteFragment;
        // replace swaps out anything already in the container, so only one list fragment is shown.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.record_or_favourite_content_container, favouriteFragment)
                .commit();
    }

    private void showLearnRecordFragment() {
        LearnRecordFragment learnRecordFragment = new LearnRecordFragment();
        contentFragment = learnRecordFragment;
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.record_or_favourite_content_container, learnRecordFragment)
                .commit();
    }

    private void setupToolbar() {
        toolbarHelper.setRightIconVisible(false);
        toolbarHelper.setCloseVisible(false);
        toolbarHelper.setRightTextVisible(true);
        toolbarHelper.setRightTextClickable(true);
        updateEditButtonText();
    }

    /**
     * The text names the action the next tap takes: finish while editing, edit otherwise.
     */
    private void updateEditButtonText() {
        if (editMode) {
            toolbarHelper.setRightText(R.string.finish_text);
        } else {
            toolbarHelper.setRightText(R.string.edit_text);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        // Back is always consumed here, including when handleBack only leaves edit mode.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return handled;
        }

        handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    public void onBackRequested() {
        handleBack();
    }

    // Leaves edit mode first; finishes only when not editing.
    private void handleBack() {
        if (editMode) {
            onActionTextClicked();
        } else {
            finish();
        }
    }

    @Override
    public void onActionIconClicked() {

    }

    @Override
    public void onActionTextClicked() {
        // Each tap flips the mode; the bottom bar and toolbar text follow, and then the fragment
        // is told the new state.
        editMode = !editMode;

        if (editMode) {
            bottomLabelView.setVisibility(View.VISIBLE);
            toolbarHelper.setRightText(R.string.finish_text);
        } else {
            bottomLabelView.setVisibility(View.GONE);
            toolbarHelper.setRightText(R.string.edit_text);
        }

        if (contentFragment != null) {
            contentFragment.onEditModeChanged(editMode);
        }
    }

    @Override
    public void onExtraEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_or_favourite_bottom_del_btn:
                if (contentFragment != null) {
                    contentFragment.onDeleteClick();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (contentFragment != null) {
            contentFragment.onItemCheckChanged(isChecked);
        }
    }

    @Override
    public void onCommunicationState(boolean allSelected) {
        // setChecked fires onCheckedChanged when the state actually changes, so the new value goes
        // back to the fragment through onItemCheckChanged.
        checkBox.setChecked(allSelected);
    }

    @Override
    public void onCommunicate() {
        // Sets edit mode off directly rather than toggling, so a call while not editing leaves it
        // off.
        bottomLabelView.setVisibility(View.GONE);
        toolbarHelper.setRightText(R.string.edit_text);
        editMode = false;
        if (contentFragment != null) {
            contentFragment.onEditModeChanged(false);
        }
    }
}
