/*
 * Hosts a SearchResultFragment under a search toolbar and passes it the text typed in the
 * toolbar's edit field. onCreate reads two boolean flags from the intent, sets up the toolbar,
 * then adds the fragment once. A search runs from performSearch, which a tap on the toolbar's
 * right-hand text view calls. The fragment talks back through the listener interfaces: a chosen
 * keyword is copied into the edit field, and the fragment can ask the activity to drop focus and
 * hide the keyboard. The back key first returns the fragment to its history view and falls through
 * to default handling only when history is already showing.
 */
package com.evvifen.student.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.fragment.SearchHostCallback;
import com.evvifen.student.fragment.SearchResultFragment;

public class NewSearchActivity extends CommonCompatActivity
        implements View.OnClickListener, SearchResultFragment.KeywordListener, SearchHostCallback {
    /**
     * Intent extra keys read in onCreate; when an extra is absent its flag defaults to false.
     */
    public static final String SEARCH_FREE_COURSE_KEY = "search_free_course";
    public static final String SEARCH_LECTURER_KEY = "search_lecturer";
    private EditText searchEditText;
    private TextView cancelView;
    private SearchResultFragment resultFragment;
    private boolean freeCourseOnly, lecturerOnly;
    /**
     * Guards showResultFragment so the fragment is created and committed at most once per activity
     * instance.
     */
    private boolean fragmentAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_search);

        // A failure while reading the extras is only logged, and both flags keep their false
        // defaults.
        try {
            freeCourseOnly = getIntent().getBooleanExtra(SEARCH_FREE_COURSE_KEY, false);
            lecturerOnly = getIntent().getBooleanExtra(SEARCH_LECTURER_KEY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initViews must run first, because showResultFragment calls requestFocus on
        // searchEditText, which initViews assigns.
        initViews();
        showResultFragment();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search_no_tv);
        toolbar.setBackgroundColor(0xFF00B9F1);
        searchEditText = (EditText) findViewById(R.id.toolbar_search_et);
        // The image container is hidden and the cancel text view is relabelled with the search
        // string, so a tap on it runs performSearch rather than cancelling.
        setViewVisible(findViewById(R.id.toolbar_search_img_container), false);
        cancelView = (TextView) findViewById(R.id.toolbar_search_cancel_tv);
        assert cancelView != null;
        cancelView.setText(R.string.search_text);
        cancelView.setOnClickListener(this);
        setViewVisible(cancelView, true);

        View backView = findViewById(R.id.btn_back);
        assert backView != null;
        backView.setOnClickListener(this);

        bindListeners();
    }

    private void bindListeners() {
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    /**
     * Empty input, or a fragment not yet created, makes this a no-op. An exception from the
     * fragment's search is caught and logged rather than thrown.
     */
    final void performSearch() {
        try {
            String input = searchEditText.getText().toString();
            if (!TextUtils.isEmpty(input) && resultFragment != null) {
                resultFragment.search(input);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showResultFragment() {
        // The flag is set before the transaction, so a second call returns at once even though the
        // commit is asynchronous.
        if (!fragmentAdded) {
            fragmentAdded = true;
            searchEditText.requestFocus();
            resultFragment = SearchResultFragment.newInstance();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace rather than add, so anything already in search_container is swapped out for
            // the new fragment.
            transaction.replace(R.id.search_container, resultFragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While results are showing, back resets the fragment to its history list and consumes
            // the key. With history already showing, the key goes to the default handling.
            if (resultFragment != null && !resultFragment.isShowingHistory()) {
                resultFragment.resetToHistory();
                return handled;
            }
        }

        handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_search_cancel_tv:
                performSearch();
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onIntEvent(int eventCode) {

    }

    /**
     * Only fills the edit field; this method does not start a search itself.
     */
    @Override
    public void onKeywordSelected(String keyword) {
        if (searchEditText != null) {
            searchEditText.setText(keyword);
        }
    }

    @Override
    public void clearSearchFocus() {
        // Clears focus and hides the soft keyboard through the edit field's window token;
        // searchEditText must already have been set by initViews.
        searchEditText.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    public void onBoolEvent(boolean value) {

    }
}
