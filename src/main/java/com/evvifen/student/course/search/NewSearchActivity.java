/*
 * Runs a search screen where suggestions, history and results all hang off one
 * AutoCompleteTextView. Typed text goes to the presenter, which calls back showSuggestions to fill
 * the drop-down and showHotSearch to fill the history list. Submitting a query, by button,
 * keyboard action, history item or suggestion, turns it into a keyword label, swaps a result
 * fragment into the container and stores the query in a comma-joined history string in the config
 * prefs. The flags needAutoKey and isHistoryShowing are shared by the listeners to skip one
 * programmatic text change and to choose what back does. Back first returns from results to
 * history, and only then closes the screen.
 */
package com.evvifen.student.course.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.Utils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSearchActivity extends BaseCompatActivity implements NewSearchContract.AView {

    /**
     * Intent extra with an initial query. When it is non-empty, onCreate puts it in the box with
     * the caret at its end.
     */
    public static final String SEARCH_KEY_EXTRA = "search_key";
    /**
     * Intent extra used as page_title in the search analytics event. The class's simple name is
     * used when it is absent or empty.
     */
    public static final String ACT_TAG_EXTRA = "act_tag";
    private static final String TAG = NewSearchActivity.class.getSimpleName();
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.toolbar_search_no_tv)
    Toolbar toolbar;
    @BindView(R.id.toolbar_search_et)
    AutoCompleteTextView searchEt;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.toolbar_search_cancel_tv)
    TextView toolbarSearchTv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.search_root)
    RelativeLayout rootView;
    @BindView(R.id.layout_search)
    RelativeLayout layoutSearch;
    @BindView(R.id.search_place_holder)
    View placeHolder;
    @BindView(R.id.tv_keyword)
    TextView tvKeyword;
    @BindView(R.id.ll_keyword)
    LinearLayout llKeyword;
    @BindView(R.id.search_container)
    FrameLayout searchContainer;
    @BindView(R.id.search_et_img)
    ImageView searchEtImg;
    private Unbinder unbinder;
    /**
     * Both heights stay 0 until measureToolbar fills them, and the drop-down height in the root
     * layout listener subtracts them.
     */
    private int statusBarHeight;
    private int toolbarHeight;
    private int placeHolderTop;
    private String actTag;
    private NewSearchPresenter presenter;
    private ArrayAdapter<CharSequence> autoKeyAdapter;
    /**
     * History split from the prefs string, newest first. It is null until loadSearchHistory first
     * runs, and an empty array when nothing is stored.
     */
    private String[] historyKeys;
    private SearchHistoryAdapter historyAdapter;
    private SearchResultFragment resultFragment;
    private final String historyKey = "keySearchHistory";
    private final String separator = ",";
    //控制自动提示是否需要弹出
    private boolean needAutoKey = true;
    /**
     * Backing list for the suggestion adapter. Its custom filter hands back this list unchanged
     * instead of filtering it by the typed prefix.
     */
    private ArrayList<CharSequence> autoKeyList = new ArrayList<>();
    //控制搜索历史显示
    private boolean isHistoryShowing = true;

    /**
     * The cancel text view submits the query rather than cancelling. The label clear button turns
     * the keyword label back into an empty, focused edit box showing history.
     */
    @OnClick({R.id.iv_clear, R.id.iv_label_clear, R.id.toolbar_search_cancel_tv, R.id.btn_back})
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                searchEt.setText("");
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.toolbar_search_cancel_tv:
                performSearch();
                break;
            case R.id.iv_label_clear:
                llKeyword.setVisibility(View.GONE);
                toggleKeyboard(searchEt);
                searchEt.requestFocus();
                searchEt.setText("");
                toolbarSearchTv.setVisibility(View.VISIBLE);
                showHistoryView();
                break;
        }
        // Runs after the switch, so every bound view's click is tracked whichever branch was
        // taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        unbinder = ButterKnife.bind(this);
        // Starts the enter transition after 200 ms, using positions and alpha from the intent.
        // Alpha defaults to 255 when the extra is missing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    runPageTransition(getPositions(getIntent()),
                            getIntent().getIntExtra("extra_alpha", 255),
                            null, true, searchEtImg, toolbar, searchContainer, searchEt, toolbarSearchTv, btnBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
        //弹出键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is read when the 800 ms delay ends, so if a search was shown before
                    // then the keyboard stays closed.
                    if (isHistoryShowing) {
                        toggleKeyboard(searchEt);
                        searchEt.requestFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 800);
        String searchKey = getIntent().getStringExtra(SEARCH_KEY_EXTRA);
        actTag = getIntent().getStringExtra(ACT_TAG_EXTRA);
        Logger.log(Logger.Level.DEBUG, "searchKey:" + searchKey);
        // The text is set before setListeners attaches the TextWatcher, so the prefill does not
        // request suggestions.
        if (!TextUtils.isEmpty(searchKey)) {
            searchEt.setText(searchKey);
            searchEt.setSelection(searchKey.length());
        }
        // Order matters: the presenter and the suggestion adapter must exist before setListeners,
        // whose callbacks use both. initData runs last so history and hot keys load once
        // everything is wired.
        presenter = new NewSearchPresenter(this);
        registerReceivers();
        initAutoComplete();
        setListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchActivity");
    }

    @Override
    protected void registerReceivers() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // historyKeys is still null at this point, because loadSearchHistory first runs later in
        // initData.
        historyAdapter = new SearchHistoryAdapter(historyKeys, this);
        historyAdapter.setSearchListener(new OnSearchListener() {
            @Override
            public void onSuggestionSelected(String keyword) {
                if (searchEt != null) {
                    // Drops any pending suggestions so that the drop-down does not reopen over the
                    // result view.
                    autoKeyList.clear();
                    autoKeyAdapter.clear();
                    autoKeyAdapter.notifyDataSetChanged();
                    showKeyword(keyword);
                    showSearchResult(keyword);
                }
            }

            @Override
            public void onSearchClick() {
                // Clearing means storing an empty string. The reload then yields an empty array,
                // which is pushed to the list.
                CtoApplication.getInstance().getConfigPrefs().putString(historyKey, "");
                loadSearchHistory();
                historyAdapter.updateHistory(historyKeys);
            }
        });
        recyclerView.setAdapter(historyAdapter);

    }

    @Override
    public void showSuggestions(String[] items) {
        autoKeyList.clear();
        autoKeyAdapter.clear();
        // A null or empty answer empties the drop-down through notifyDataSetInvalidated.
        if (items == null || items.length <= 0) {
            autoKeyAdapter.notifyDataSetInvalidated();
            return;
        }
        for (String keyword : items) {
            // Each suggestion is parsed as HTML, so markup in it shows as styled spans in the
            // drop-down.
            final Spanned text = Html.fromHtml(keyword);
            autoKeyList.add(text);
        }
        autoKeyAdapter.addAll(autoKeyList);
        autoKeyAdapter.notifyDataSetChanged();
    }

    @Override
    public void showHotSearch(String[] result) {
        // Hot keys always arrive together with the current history, which is empty until
        // loadSearchHistory has run.
        historyAdapter.updateHistoryAndHotKeys(historyKeys, result);
    }

    private void initData() {
        loadSearchHistory();
        presenter.loadHotSearch();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        searchEt.clearFocus();
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
    }

    /**
     * 显示搜索结果
     */
    private void showSearchResult(String keyword) {
        // From here on, back returns to the history view instead of closing the screen.
        isHistoryShowing = false;
        recyclerView.setVisibility(View.GONE);
        searchContainer.setVisibility(View.VISIBLE);
        resultFragment = SearchResultFragment.newInstance(keyword);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // replace discards any earlier result fragment, so only one result fragment is ever in the
        // container.
        transaction.replace(R.id.search_container, resultFragment);
        transaction.commit();
        // Saving after the fragment commit records every shown search, including searches started
        // from history or suggestions.
        saveSearchHistory(keyword);
    }

    /**
     * 显示关键字
     */
    private void showKeyword(String keyword) {
        needAutoKey = false;
        llKeyword.setVisibility(View.VISIBLE);
        tvKeyword.setText(keyword);
        // This clears the box while the flag is false, so the watcher neither requests suggestions
        // nor restores the search icon.
        searchEt.setText("");
        searchEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        searchEt.setHint("");
        ivClear.setVisibility(View.GONE);
        toolbarSearchTv.setVisibility(View.GONE);
        //隐藏键盘
        hideKeyboard();
    }

    private void saveSearchHistory(String keyword) {
        // Reloads first, so the merge uses the stored list and not a stale copy.
        loadSearchHistory();
        StringBuilder builder = new StringBuilder();
        // After the load historyKeys is never null, so this branch always runs.
        if (historyKeys != null) {
            builder.append(keyword);
            int count = 1;
            for (String key : historyKeys) {
                // Earlier copies of the keyword are skipped and at most nine old entries follow
                // it. For stored "a,b,c" and keyword "b", the result is "b,a,c".
                if (!key.equals(keyword)) {
                    if (count < 10) {
                        builder.append(separator);
                        builder.append(key);
                        count++;
                    } else {
                        break;
                    }
                }
            }
        }
        CtoApplication.getInstance().getConfigPrefs().putString(historyKey, builder.toString());
    }

    private void loadSearchHistory() {
        // A null or empty stored value gives an empty array, never an array with one empty string.
        String str = CtoApplication.getInstance().getConfigPrefs().getString(historyKey);
        if (!TextUtils.isEmpty(str)) {
            historyKeys = str.split(separator);
        } else {
            historyKeys = new String[0];
        }
    }

    private void measureToolbar() {
        // Reads the platform's status bar height dimension. It stays 0 if the resource id is not
        // found.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
        }
        if (toolbar != null) {
            toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    toolbarHeight = toolbar.getHeight();
                    // The label may take 70% of the search layout width plus 40dp. A 800px layout
                    // with 40dp = 120px gives 920 * 0.7 = 644px.
                    int maxWidth = layoutSearch.getWidth() + Utils.dip2px(NewSearchActivity.this, 40);
                    tvKeyword.setMaxWidth((int) (maxWidth * 0.7));
                    // The listener removes itself, so the toolbar is measured once, at the first
                    // layout pass.
                    toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.log(Logger.Level.DEBUG, "afterTextChanged--s:" + s + "--mNeedAutoKey:" + needAutoKey);
                if (!needAutoKey) {
                    needAutoKey = true;
                    return;
                }
                // Non-empty text asks the presenter for suggestions and swaps the search icon for
                // the clear button. Empty text does the reverse and empties the drop-down.
                if (s.length() > 0 && !TextUtils.isEmpty(s.toString())) {
                    presenter.loadSuggestions(s.toString());
                    ivClear.setVisibility(View.VISIBLE);
                    searchEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    ivClear.setVisibility(View.GONE);
                    searchEt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_search, 0, 0, 0);
                    autoKeyList.clear();
                    autoKeyAdapter.clear();
                    autoKeyAdapter.notifyDataSetInvalidated();
                }
            }
        });
        searchEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Suggestion items are Spanned, and toString drops their styling, so the query is
                // plain text.
                CharSequence itemAtPosition = (CharSequence) parent.getItemAtPosition(position);
                showKeyword(itemAtPosition.toString());
                showSearchResult(itemAtPosition.toString());
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        searchEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (llKeyword.getVisibility() == View.VISIBLE) {
                        llKeyword.setVisibility(View.GONE);
                        // Tapping the box while the keyword label shows moves the keyword back
                        // into the box for editing. The flag is true again at this point, so this
                        // setText requests suggestions.
                        searchEt.setText(tvKeyword.getText());
                        searchEt.setSelection(searchEt.getText().length());
                        toolbarSearchTv.setVisibility(View.VISIBLE);
                        showHistoryView();
                    }
                }
                // Returning false lets the view still handle the touch for focus and caret
                // placement.
                return false;
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏键盘
                hideKeyboard();
                // Returning false keeps list scrolling and item clicks working after the keyboard
                // is hidden.
                return false;
            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Search, or a hardware Enter key all submit. The event is null for plain
                // IME actions, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        // Measures before the root listener is added, though the toolbar height still depends on
        // which layout callback runs first.
        measureToolbar();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    int[] location = new int[2];
                    placeHolder.getLocationOnScreen(location);
                    placeHolderTop = location[1];
                    // The drop-down fills the space from below the toolbar down to the
                    // placeholder. With the placeholder at 1200px, toolbar 168px and status bar
                    // 72px, that is 960px. It is recomputed on each layout, for example when the
                    // keyboard moves the placeholder.
                    searchEt.setDropDownHeight(placeHolderTop - toolbarHeight - statusBarHeight);
                    if (autoKeyList.size() == 0) {
                        autoKeyAdapter.notifyDataSetInvalidated();
                    } else {
                        autoKeyAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initAutoComplete() {
        // 设置"搜索框"在屏幕中的位置
        searchEt.setDropDownAnchor(R.id.toolbar_search_no_tv);
        searchEt.setDropDownVerticalOffset(0);
        // The drop-down may open after one typed character.
        searchEt.setThreshold(1);
        searchEt.setDropDownBackgroundResource(R.color.white);
        autoKeyAdapter = new ArrayAdapter<CharSequence>(
                getApplicationContext(),
                R.layout.search_autokey_list_item, R.id.search_auto_key) {
            private Filter autoKeyFilter;

            @Override
            @NonNull
            public Filter getFilter() {
                if (autoKeyFilter == null) {
                    autoKeyFilter = new Filter() {
                        @Override
                        protected FilterResults performFiltering(CharSequence prefix) {
                            FilterResults results = new FilterResults();
                            results.values = autoKeyList;
                            results.count = autoKeyList.size();
                            return results;
                        }

                        @Override
                        protected void publishResults(CharSequence constraint, FilterResults results) {
                            // With no suggestions the drop-down is invalidated and so closes.
                            if (results.count > 0) {
                                notifyDataSetChanged();
                            } else {
                                notifyDataSetInvalidated();
                            }
                        }
                    };
                }
                return autoKeyFilter;
            }
        };
        searchEt.setAdapter(autoKeyAdapter);
    }

    /**
     * 执行搜索
     */
    private void performSearch() {
        try {
            String keyword = searchEt.getText().toString().trim();
            // Surrounding spaces are trimmed. Blank input shows a toast and starts no search,
            // saves no history and sends no event.
            if (TextUtils.isEmpty(keyword)) {
                CtoApplication.getInstance().showToastRes(R.string.keyword_must_be_not_none);
                return;
            }
            showKeyword(keyword);
            //显示结果
            showSearchResult(keyword);
            // Emptying the list makes the filter report zero results, so the drop-down does not
            // reopen after submission.
            if (autoKeyList != null) {
                autoKeyList.clear();
                autoKeyAdapter.notifyDataSetInvalidated();
            }
            try {
                JSONObject jsonObject = new JSONObject();
                // Records which page opened the search together with the submitted keyword.
                jsonObject.put("page_title", TextUtils.isEmpty(actTag) ? TAG : actTag);
                jsonObject.put("key_word", keyword);
                BuriedUtils.track2("SearchButtonClick", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHistoryView() {
        searchEt.setHint(getResources().getString(R.string.search_et_hint_text));
        isHistoryShowing = true;
        recyclerView.setVisibility(View.VISIBLE);
        searchContainer.setVisibility(View.GONE);
        // Removes the result fragment and drops the reference. The next search creates a new one.
        getSupportFragmentManager().beginTransaction().remove(resultFragment).commit();
        resultFragment = null;
        // Reloads from prefs so that searches saved since the last load appear in the list.
        loadSearchHistory();
        historyAdapter.updateHistory(historyKeys);
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first closes results and returns to an empty box with history. Only a back
            // press from history leaves the screen.
            if (!isHistoryShowing) {
                llKeyword.setVisibility(View.GONE);
                searchEt.setText("");
                hideKeyboard();
                toolbarSearchTv.setVisibility(View.VISIBLE);
                showHistoryView();
            } else {
                // Returns result code 265 with the launching intent, then plays the transition in
                // reverse (false) with the same positions and alpha.
                setResult(265, getIntent());
                super.onBackPressed();
                hideKeyboard(searchEt);
                runPageTransition(getPositions(getIntent()),
                        getIntent().getIntExtra("extra_alpha", 255),
                        null, false, searchEtImg, toolbar, searchContainer, searchEt, toolbarSearchTv, btnBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If anything above throws, the screen still closes through the default back handling.
            super.onBackPressed();
        }
    }
}
