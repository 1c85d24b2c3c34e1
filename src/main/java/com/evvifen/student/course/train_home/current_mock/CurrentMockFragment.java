/*
 * Shows the mock exams of one training as a pull-to-refresh list. The training id travels in the
 * arguments bundle written by newInstance and read in onCreate. onViewCreated wires the views, the
 * adapter and the retry click, then starts the first load. loadData4 checks the network, picks a
 * loading indicator and sends a GET request whose callback goes to handleResponse or handleError;
 * both of these first stop the refresh spinner and the progress bar. handleResponse parses the
 * response's manualData array with Gson into EDUMockModel rows, and keeps any empty-state view it
 * shows in a field so it can be reused or removed on the next result.
 */
package com.evvifen.student.course.train_home.current_mock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.evvifen.student.views.LoadingView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurrentMockFragment extends BaseFragment {
    /**
     * Shared by newInstance and onCreate, so the write and the read must use the same key.
     */
    private static final String TRAIN_ID_ARG = "train_id";
    /**
     * Stays null when the fragment has no arguments; the request then sends an empty trainId
     * instead of null.
     */
    private String trainId;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private ContentLoadingProgressBar progressBar;
    private CurrentMockListAdapter adapter;
    /**
     * Set only when a result is empty, from the view that showEmptyDataFull returns. The next
     * empty result passes it back in, and a non-empty result removes it and clears the field.
     */
    private View emptyView;

    /**
     * Keeps the id in the arguments bundle rather than a constructor parameter, because Fragment
     * arguments are restored when the framework recreates the fragment.
     */
    public static CurrentMockFragment newInstance(String trainId) {
        CurrentMockFragment fragment = new CurrentMockFragment();
        Bundle args = new Bundle();
        args.putString(TRAIN_ID_ARG, trainId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            trainId = getArguments().getString(TRAIN_ID_ARG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_current_mock, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.mock_swipe_refresh);
        recyclerView = view.findViewById(R.id.mock_recycler);
        loadingView = view.findViewById(R.id.LoadingView);
        progressBar = view.findViewById(R.id.mock_content_loading);
        refreshLayout.setColorSchemeResources(COLOR_SCHEME);
        // Pull-to-refresh uses the same loader; refreshLayout is already refreshing at that point,
        // so loadData4 skips the centered progress bar.
        refreshLayout.setOnRefreshListener(this::loadData4);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter hands over the tapped URL, and empty URLs are ignored. The user key is
        // appended as an extra query parameter, with an empty value when there is no user info or
        // key; a URL ending in ?id=5 with key abc opens as ?id=5&user_key=abc.
        adapter = new CurrentMockListAdapter(requireContext(), url -> {
            if (!TextUtils.isEmpty(url)) {
                String userKey = "";
                if (CtoApplication.getInstance().getUserInfo() != null && !TextUtils.isEmpty(CtoApplication.getInstance().getUserInfo().getUser_key())){
                    userKey = CtoApplication.getInstance().getUserInfo().getUser_key();
                }
                IntentUtils.openWebviewNoShare(requireContext(), url + "&user_key=" + userKey, null, false);
            }
        });
        recyclerView.setAdapter(adapter);
        // The layout may lack this view, hence the null check; tapping it retries the load.
        if (loadingView != null) {
            loadingView.setClickListener(v -> {
                loadData4();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        loadData4();
    }

    private void loadData4() {
        // Returns early when the fragment is no longer attached, so a retry or refresh after
        // detach sends nothing.
        if (getContext() == null) {
            return;
        }
        // When offline, no request is sent: the indicators are stopped and the network-state view
        // is shown instead.
        if (!CheckUtils.isNetworkAvailable(getContext())) {
            if (refreshLayout != null) refreshLayout.setRefreshing(false);
            hideProgressBar();
            showNetWorkState(loadingView, refreshLayout);
            return;
        } else {
            setWaitGone(loadingView, refreshLayout);
        }
        // Captured before the request so both callbacks know whether this load came from a pull.
        // It must be effectively final to be used inside the anonymous callback.
        boolean showsRefreshing = refreshLayout != null && refreshLayout.isRefreshing();
        // The progress bar appears only when no pull spinner is showing and the list is still
        // empty, so two indicators never show at once and existing rows are not covered.
        if (!showsRefreshing && adapter.getItemCount() == 0) {
            progressBar.show();
        }

        // The TreeMap keeps the parameters sorted by key; HttpUtils.addChannelParams adds its own
        // entries to this same map before sending.
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("do", "train");
        paramMap.put("m", "mock");
        paramMap.put("trainId", TextUtils.isEmpty(trainId) ? "" : trainId);
        paramMap.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(paramMap);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, paramMap, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                handleResponse(data, showsRefreshing);
            }

            @Override
            public void onError(String msg, String err_id) {
                handleError(err_id, showsRefreshing);
            }
        }));
    }

    /**
     * Stops both indicators first. An auth error logs out and reloads at once. Otherwise the
     * network-state view replaces the content only for a first load with no rows, so a failed pull
     * or reload keeps the rows already shown.
     */
    private void handleError(String errorCode, boolean showsRefreshing) {
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        hideProgressBar();
        if (isAuthError(errorCode)) {
            logout();
            loadData4();
            return;
        }
        if (!showsRefreshing && adapter.getItemCount() == 0) {
            showNetWorkState(loadingView, refreshLayout);
        }
    }

    /**
     * Runs on success. The list is filled only when manualData parses to at least one item;
     * anything else is treated as empty.
     */
    private void handleResponse(JSONObject data, boolean showsRefreshing) {
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        hideProgressBar();
        setWaitGone(loadingView, refreshLayout);
        List<EDUMockModel> allList = null;
        try {
            // A missing key, a null array or an empty array all leave allList null. A parse
            // failure is caught and printed and also leaves it null, so it ends in the empty
            // state.
            if (data.has("manualData")) {
                JSONArray categoryArray = data.optJSONArray("manualData");
                if (categoryArray != null && categoryArray.length() > 0) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    allList = gson.fromJson(categoryArray.toString(), new TypeToken<ArrayList<EDUMockModel>>() {
                    }.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (allList != null && !allList.isEmpty()) {
            // The empty view is removed only if it is still attached and the host is a
            // BaseCompatActivity, which owns both the add and the remove.
            if (emptyView != null && emptyView.getParent() != null && getActivity() instanceof BaseCompatActivity) {
                ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);
                emptyView = null;
            }
            adapter.setList(allList);
        } else {
            // Clears old rows before the empty view shows, and passes the current child count of
            // the fragment's root along with the previously shown empty view.
            adapter.setList(null);
            if (getActivity() instanceof BaseCompatActivity && getView() instanceof ViewGroup) {
                ViewGroup container = (ViewGroup) getView();
                emptyView = ((BaseCompatActivity) getActivity()).showEmptyDataFull(container, emptyView,
                        R.drawable.no_work, R.string.mock_list_empty, container.getChildCount());
            }
        }
    }

    /**
     * Null-safe, so the offline path and both callbacks can call it whatever the view state.
     */
    private void hideProgressBar() {
        if (progressBar != null) progressBar.hide();
    }
}
