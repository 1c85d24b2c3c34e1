/*
 * Runs a search screen whose toolbar holds an AutoCompleteTextView. Typed text goes to
 * SearchPresenter, and showHistory loads the strings into a shared suggestions list that the
 * adapter's filter reports back in full. Submitting hands the keyword to a SearchFragment placed
 * in the search container. There are three ways to submit: the keyboard action, the relabelled
 * toolbar text view, or a tapped suggestion. onCreate sets placeHolder and presenter before
 * initViews, whose listeners use them, and then adds the fragment. Delayed handler tasks play the
 * entry transition and open the keyboard after that setup. A root layout listener sizes the
 * drop-down to the space between the toolbar and a placeholder view.
 */
package com.evvifen.student.course.search;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Logger;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 *
 */
@Deprecated
public class SearchActivity extends BaseCompatActivity implements View.OnClickListener,
        SearchFragment.OnSearchChangeListener, SearchContract.RelationKey<String[]> {
    /**
     * Also used as the page_title of the search-click event when no act tag came with the intent.
     */
    public static final String TAG = SearchActivity.class.getSimpleName();
    private SearchFragment searchFragment;
    /**
     * Guards addSearchFragment so the fragment is created and committed at most once per activity
     * instance.
     */
    private boolean fragmentAdded = false;
    private View placeHolder;
    /**
     * Screen Y of placeHolder, refreshed on every layout pass of the root view; it is the lower
     * bound of the drop-down.
     */
    private int editTextY;
    private Toolbar toolbar;
    /**
     * Read once, after the toolbar's first layout; it stays 0 until then.
     */
    private int toolbarHeight;
    /**
     * Taken from the platform status_bar_height dimension; it stays 0 if that resource is not
     * found.
     */
    private int statusBarHeight;
    private AutoCompleteTextView searchEditText;
    private TextView cancelView;
    private ArrayAdapter<String> suggestAdapter;
    /**
     * Shared by the adapter's filter, showHistory, onKeywordSearched and doSearch; the filter
     * returns it unchanged, so its size decides whether the drop-down is refreshed or invalidated.
     */
    private ArrayList<String> suggestions = new ArrayList<>();
    /**
     * One-shot flag: set false just before a programmatic setText, so the next afterTextChanged
     * skips fetching suggestions and sets it back to true.
     */
    private boolean needAutoKey = true;
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent.
     */
    private String searchKey = "";
    private SearchPresenter presenter;
    public static final String SEARCH_KEY = "search_key";
    public final static String ACT_TAG = "act_tag";
    /**
     * Replaced in onCreate by the ACT_TAG extra; when empty or null, doSearch falls back to TAG.
     */
    private String actTag = "";

    /**
     * Set once the dim params have been applied, so the reflection in dimPopupBackground runs only
     * until it succeeds.
     */
    private boolean popupHacked;

    /**
     * Reaches the drop-down's PopupWindow through two private framework fields,
     * AutoCompleteTextView.mPopup and then ListPopupWindow.mPopup, and rewrites that window's
     * layout params so whatever is behind it is dimmed. The view holding those params is looked up
     * one level above the content view, or one level higher when the popup has a background; on
     * Android M and later each case climbs one more parent. Any reflection, cast or null failure
     * is caught and logged, leaving popupHacked false so a later call tries again.
     */
    private void dimPopupBackground() {
        if (popupHacked) return;

        try {
            Field mPopup = AutoCompleteTextView.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            Object popupWindow = mPopup.get(searchEditText);
            if (popupWindow != null) {
                Field popupField = ListPopupWindow.class.getDeclaredField("mPopup");
                popupField.setAccessible(true);
                Object popup = popupField.get(popupWindow);
                if (popup != null) {
                    if (popup instanceof PopupWindow) {
                        PopupWindow popupWindow1 = (PopupWindow) popup;
                        WindowManager windowManager = getWindowManager();
                        if (windowManager != null) {
                            View containerView;
                            if (popupWindow1.getBackground() == null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    containerView = (View) popupWindow1.getContentView().getParent();
                                } else {
                                    containerView = popupWindow1.getContentView();
                                }
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    containerView = (View) popupWindow1.getContentView().getParent().getParent();
                                } else {
                                    containerView = (View) popupWindow1.getContentView().getParent();
                                }
                            }
                            WindowManager.LayoutParams params = (WindowManager.LayoutParams) containerView.getLayoutParams();
                            // Plain assignment, so the window's flags become FLAG_DIM_BEHIND
                            // alone; dimAmount 0.5 then darkens what lies behind by half.
                            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                            params.dimAmount = 0.5f;
                            windowManager.updateViewLayout(containerView, params);
                            popupHacked = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar listener removes itself after its first callback, so toolbarHeight holds the
     * first measured height only.
     */
    private void setupStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        if (toolbar != null) {
            toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    toolbarHeight = toolbar.getHeight();
                    toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * IME send and search actions, and any key event whose code is Enter, start a search.
     * Returning true consumes the action; other actions return false and keep their default
     * handling.
     */
    private void setupEditorAction() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    doSearch();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Sets up the search box. The drop-down is anchored under the toolbar with no vertical offset,
     * and threshold 1 lets a single typed character show it. The adapter's filter ignores the
     * typed constraint. Text changes feed the presenter, and submissions go to the fragment.
     */
    protected void initViews() {
        View rootView = findViewById(R.id.search_root);
        toolbar = (Toolbar) findViewById(R.id.toolbar_search_no_tv);
        searchEditText = (AutoCompleteTextView) findViewById(R.id.toolbar_search_et);
        searchEditText.setDropDownAnchor(R.id.toolbar_search_no_tv);
        searchEditText.setDropDownVerticalOffset(0);
        searchEditText.setThreshold(1);
        searchEditText.setDropDownBackgroundResource(R.color.black_transparent_60_percent);
        suggestAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.search_autokey_list_item, R.id.search_auto_key) {
            private Filter filter;

            @NonNull
            @Override
            public Filter getFilter() {
                // The filter is made lazily and reused. performFiltering hands back the shared
                // list as is, so entries are never narrowed by the typed text; the adapter's items
                // come from showHistory. publishResults uses only the count: non-empty refreshes,
                // empty invalidates.
                if (this.filter == null) {
                    this.filter = new Filter() {
                        @Override
                        protected FilterResults performFiltering(CharSequence constraint) {
                            FilterResults filterResults = new FilterResults();
                            filterResults.values = suggestions;
                            filterResults.count = suggestions.size();
                            return filterResults;
                        }

                        @Override
                        protected void publishResults(CharSequence constraint, FilterResults results) {
                            if (results.count > 0) {
                                notifyDataSetChanged();
                            } else {
                                notifyDataSetInvalidated();
                            }
                        }
                    };
                }
                return this.filter;
            }
        };

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.log(Logger.Level.DEBUG, "afterTextChanged--s:" + s + "--mNeedAutoKey:" + needAutoKey);
                // A programmatic setText from onKeywordSearched arrives with needAutoKey false, so
                // writing a chosen keyword into the box does not fetch suggestions for it.
                if (!needAutoKey) {
                    needAutoKey = true;
                    return;
                }

                // Empty text clears both the shared list and the adapter's items. Other text goes
                // to presenter.fetchSuggestions, and showHistory is this screen's entry for
                // loading suggestion strings.
                if (s.length() <= 0 || TextUtils.isEmpty(s.toString())) {
                    suggestions.clear();
                    suggestAdapter.clear();
                    suggestAdapter.notifyDataSetInvalidated();
                } else {
                    presenter.fetchSuggestions(s.toString());
                }
            }
        });
        searchEditText.setAdapter(suggestAdapter);
        searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Searches in the fragment directly, without doSearch's empty check, list clearing
                // or search-click tracking. searchFragment is set by addSearchFragment, which
                // onCreate calls right after initViews, so it exists before any tap can happen.
                searchFragment.search((String) parent.getItemAtPosition(position));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        try {
            ImageView imageView = (ImageView) findViewById(R.id.search_et_img);
            // setTransitionName exists only from API 21, hence the version check; the icon gets
            // the shared-element name search_view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && imageView != null) {
                imageView.setTransitionName("search_view");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cancelView = (TextView) findViewById(R.id.toolbar_search_cancel_tv);
        // This view is relabelled with the search text and acts as the submit button; onClick
        // routes it to doSearch.
        cancelView.setText(R.string.search_text);
        cancelView.setOnClickListener(this);
        setVisible(cancelView, true);

        findViewById(R.id.btn_back).setOnClickListener(this);

        setupEditorAction();
        setupStatusBarHeight();

        // Runs on every layout pass and is never removed. The drop-down spans from the toolbar
        // bottom to the placeholder's top. Example: placeholder at y 1200, toolbar 168 and status
        // bar 72 give a height of 1200 - 168 - 72 = 960 px. A pass before the toolbar is measured
        // uses 0 for its height.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    int[] location = new int[2];
                    placeHolder.getLocationOnScreen(location);
                    editTextY = location[1];

                    searchEditText.setDropDownHeight(editTextY - toolbarHeight - statusBarHeight);
                    // Notifying the adapter makes the drop-down pick up the new height; an empty
                    // list invalidates instead.
                    if (suggestions.size() == 0) {
                        suggestAdapter.notifyDataSetInvalidated();
                    } else {
                        suggestAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Trims the typed text; a blank result or a missing fragment shows the keyword-required toast
     * instead. Otherwise the fragment runs the search, the shared list is emptied, and a
     * SearchButtonClick event is tracked with the keyword and page title. Any exception is logged
     * and swallowed.
     */
    private void doSearch() {
        try {
            String keyword = searchEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword) && searchFragment != null) {
                searchFragment.search(keyword);
                if (suggestions != null) {
                    suggestions.clear();
                    suggestAdapter.notifyDataSetInvalidated();
                }

                try {
                    JSONObject properties = new JSONObject();
                    properties.put("page_title", TextUtils.isEmpty(actTag) ? TAG : actTag);
                    properties.put("key_word", keyword);
                    BuriedUtils.track2("SearchButtonClick", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                CtoApplication.getInstance().showToastRes(R.string.keyword_must_be_not_none);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the fragment with the launch keyword, which may be null, and replaces whatever the
     * search container holds.
     */
    private void addSearchFragment() {
        if (!fragmentAdded) {
            fragmentAdded = true;
            searchFragment = SearchFragment.newInstance(searchKey);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.search_container, searchFragment);
            transaction.commit();
        }
    }

    /**
     * The result is set before super.onBackPressed, which finishes the screen; the transition
     * follows. If any later step throws, super.onBackPressed is called a second time.
     */
    @Override
    public void onBackPressed() {
        try {
            setResult(265, getIntent());
            super.onBackPressed();
            hideKeyboard(searchEditText);
            // Plays the transition with the flag false, using the launch positions and the
            // extra_alpha extra (default 255) on the same views the entry transition animates.
            runPageTransition(getPositions(getIntent()), getIntent().getIntExtra("extra_alpha", 255), null, false, findViewById(R.id.search_et_img),
                    findViewById(R.id.toolbar_search_no_tv), findViewById(R.id.search_container), searchEditText, cancelView, findViewById(R.id.btn_back));
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    /**
     * The back button goes through onBackPressed so the result and exit transition apply, and the
     * relabelled text view submits. Every click, matched or not, is then passed to the analytics
     * helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.toolbar_search_cancel_tv:
                doSearch();
                break;
        }
        // SensorsData 埋点。
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Posts two delayed tasks on the main looper. The entry transition runs after 200 ms, and
     * keyboard opening and focus after 800 ms. Both run after the synchronous setup below has
     * filled searchEditText and cancelView, which they use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    runPageTransition(getPositions(getIntent()), getIntent().getIntExtra("extra_alpha", 255), null, true, findViewById(R.id.search_et_img),
                            findViewById(R.id.toolbar_search_no_tv), findViewById(R.id.search_container), searchEditText, cancelView, findViewById(R.id.btn_back));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    toggleKeyboard(searchEditText);
                    searchEditText.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 800);
        // Either extra may be absent and then reads as null; the TextUtils.isEmpty checks on them
        // treat null like empty.
        searchKey = getIntent().getStringExtra(SEARCH_KEY);
        actTag = getIntent().getStringExtra(ACT_TAG);
        Logger.log(Logger.Level.DEBUG, "searchKey:" + searchKey);

        presenter = new SearchPresenter(this);
        placeHolder = findViewById(R.id.search_place_holder);
        initViews();
        addSearchFragment();
        // A launch keyword is written into the box through onKeywordSearched, which suppresses the
        // suggestion fetch, and the cursor is moved to its end.
        if (!TextUtils.isEmpty(searchKey)) {
            onKeywordSearched(searchKey);
            searchEditText.setSelection(searchKey.length());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only when the screen opened without a keyword and the fragment's
        // isHistoryMode returns false: the fragment is reset instead of leaving. Every other key,
        // and back in every other state, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && TextUtils.isEmpty(searchKey)
                && searchFragment != null && !searchFragment.isHistoryMode()) {
            searchFragment.resetSearch();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void hideKeyboard() {
        // Focus is cleared before the input method manager hides the keyboard for the box's
        // window.
        searchEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    public void onKeywordSearched(String keyword) {
        // Does nothing before initViews has set the box. needAutoKey is cleared just before
        // setText so the resulting afterTextChanged is ignored, and both lists are emptied.
        if (searchEditText != null) {
            needAutoKey = false;
            suggestions.clear();
            suggestAdapter.clear();
            suggestAdapter.notifyDataSetChanged();
            searchEditText.setText(keyword);
        }
    }

    @Override
    public void showHistory(String[] data) {
        // Replaces the suggestions with the given array. The shared list and the adapter each hold
        // the strings in their own list; null or empty input leaves both empty and invalidates the
        // adapter.
        suggestions.clear();
        suggestAdapter.clear();
        if (data != null && data.length > 0) {
            suggestions.addAll(Arrays.asList(data));
            suggestAdapter.addAll(this.suggestions);
            suggestAdapter.notifyDataSetChanged();
        } else {
            suggestAdapter.notifyDataSetInvalidated();
        }
    }
}
