/*
 * Shows the featured list of advertisements, categories and courses in a swipe-to-refresh
 * RecyclerView and relays its state to the host activity. newInstance puts the screen size into
 * the arguments, and onCreate reads it back before onViewCreated builds the views. onViewCreated
 * wires the refresh layout, the list and the loading view. When needsLoad is set, it then starts
 * loadAdvertises if the network is up, or shows the loading state if it is not. refreshAdapter
 * pushes the three shared lists into the adapter. Colour, loading, visibility, scroll and
 * activity-update events go to the host through FeaturedListener or FeaturedCallback, and only
 * when the host implements them.
 */
package com.evvifen.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.evvifen.student.R;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.adapter.FeaturedAdvertiseViewHolder;
import com.evvifen.student.adapter.FeaturedRecyclerAdapter;
import com.evvifen.student.beans.Advertise;
import com.evvifen.student.beans.Category;
import com.evvifen.student.beans.Course;
import com.evvifen.student.utils.ApiHelper;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DensityUtils;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.views.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FeaturedFragment extends CommonFragment implements FeaturedAdvertiseViewHolder.OnFocusColorListener {

    public static final String TAG = "FeaturedFragment";

    /**
     * Receives visibility, scroll and activity-update notices. It is set in onAttach when the
     * activity implements FeaturedCallback, or through setCallback, and cleared in onDetach, so
     * every forwarder checks it for null first.
     */
    private FeaturedCallback callback;

    private static final String KEY_SCREEN_HEIGHT = "screen_height";
    private static final String KEY_SCREEN_WIDTH = "screen_width";

    LoadingView loadingView;
    /**
     * Derived in onViewCreated as half of screenWidth; a width of 480 gives 240.
     */
    int halfScreenWidth;

    /**
     * Filled from the arguments in onCreate, and left at 0 when the fragment was created without
     * an arguments bundle.
     */
    private int screenHeight;
    private int screenWidth;

    //广告
    ArrayList<Advertise> advertises;
    /**
     * advertises and categories start null while courses starts empty; the adapter receives these
     * same references at construction and again through refreshAdapter.
     */
    ArrayList<Category> categories;
    ArrayList<Course> courses = new ArrayList<>();

    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;

    private FeaturedRecyclerAdapter adapter;
    LinearLayoutManager layoutManager;

    public FeaturedFragment() {
    }

    /**
     * Defaults to true; setNeedsLoad(false) must be called before onViewCreated to skip both the
     * first request and the initial spinner.
     */
    private boolean needsLoad = true;

    @Override
    public void onColorChanged(int color) {
        try {
            if (getActivity() != null && getActivity() instanceof FeaturedListener) {
                ((FeaturedListener) getActivity()).onTabScrolled(color, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps true to showLoading and false to hideLoading on the host, and does nothing when the
     * host does not implement FeaturedListener.
     */
    private void notifyLoading(boolean isLoading) {
        if (getActivity() != null &&
                getActivity() instanceof FeaturedListener) {
            if (isLoading) {
                ((FeaturedListener) getActivity()).showLoading();
            } else {
                ((FeaturedListener) getActivity()).hideLoading();
            }
        }
    }

    /**
     * Keeping the sizes in the arguments bundle lets the fragment manager re-create the fragment
     * with the same values through the empty constructor.
     */
    public static FeaturedFragment newInstance(int screenHeight, int screenWidth) {
        FeaturedFragment fragment = new FeaturedFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_SCREEN_HEIGHT, screenHeight);
        args.putInt(KEY_SCREEN_WIDTH, screenWidth);
        fragment.setArguments(args);
        return fragment;
    }

    public void setNeedsLoad(boolean needsLoad) {
        this.needsLoad = needsLoad;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // 800 and 480 are used only when a key is absent from an otherwise present bundle.
            screenHeight = getArguments().getInt(KEY_SCREEN_HEIGHT, 800);
            screenWidth = getArguments().getInt(KEY_SCREEN_WIDTH, 480);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_featured, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        halfScreenWidth = screenWidth / 2;
        // Order matters: swipeRefresh must exist before setRefreshing, and initViews must find
        // loadingView before the offline branch passes it to showLoadingState.
        initSwipeRefresh(view);
        onFooterCreated(view);
        initViews(view);
        setRefreshing(needsLoad);

        if (needsLoad) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                loadAdvertises();
            } else {
                // Without a network, no request is made; the loading view, whose click listener
                // was set in initViews, is shown instead of the refresh layout.
                showLoadingState(loadingView, swipeRefresh);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the adapter animation stopped in onPause, and opens the analytics page timing
        // that onPageEnd closes under the same TAG.
        updateActivityState();
        if (adapter != null) {
            adapter.startAnimation();
        }
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopAnimation();
        }
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host is read through getActivity; if it does not implement FeaturedCallback,
            // callback stays as set earlier by setCallback or null.
            if (getActivity() != null && getActivity() instanceof FeaturedCallback) {
                callback = (FeaturedCallback) getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * Returns the adapter's colour for page 0 only while the first list item is the first visible
     * one; in every other case, including before the views exist, it returns the fixed colour int
     * below.
     */
    public int getTopColor() {
        if (adapter != null && layoutManager != null) {
            int position = layoutManager.findFirstVisibleItemPosition();
            if (position == 0) {
                int i = adapter.getSpecificPageColor(0);
                return i;
            }
        }
        return -16729615;
    }

    /**
     * Same gate as getTopColor: the position is passed to the adapter only while item 0 is still
     * the first visible row, otherwise the fixed colour int is returned.
     */
    public int getItemColor(int position) {
        if (adapter != null && layoutManager != null) {
            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                int i = adapter.getSpecificPageColor(position);
                return i;
            }
        }
        return -16729615;
    }

    public void setCallback(FeaturedCallback callback) {
        this.callback = callback;
    }

    /**
     * Clicks on the loading view go to a LoadingClickListener bound to this fragment; a failure
     * while setting it is printed so view setup continues.
     */
    @Override
    protected void initViews(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new LoadingClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFooterCreated(View view) {
        // Builds the list with a vertical LinearLayoutManager; layoutManager is kept in a field
        // because getTopColor and getItemColor query it.
        recyclerView = (RecyclerView) view.findViewById(R.id.feature_fl_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeaturedRecyclerAdapter(advertises, categories, courses, getActivity(), this);
        try {
            adapter.setAdvertiseWidth(screenHeight);
            adapter.setAdvertiseHeight(screenWidth);
        } catch (Exception e) {
            e.printStackTrace();
            // If setting the sizes throws, only the advertise width is reset, to 480.
            adapter.setAdvertiseWidth(480);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener2);
    }

    /**
     * Created when the fragment instance is constructed and registered on the list in
     * onFooterCreated.
     */
    final RecyclerView.OnScrollListener scrollListener2 = new FeaturedScrollListener(this);

    /**
     * Sets four colours for the refresh spinner and its refresh and touch listeners. The spinner
     * is pushed below the action bar: if the action-bar dimension converts to 168 px, the spinner
     * rests at 178 px. Any failure is printed.
     */
    private void initSwipeRefresh(View view) {
        try {
            swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.feature_fl_swiperefresh);
            swipeRefresh.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
            swipeRefresh.setOnRefreshListener(new RefreshListener(this));
            int offSet = DensityUtils.dimenToPx(getActivity(), R.dimen.action_bar_size);
            swipeRefresh.setProgressViewOffset(false, 0, offSet + 10); // 按钮 显示的位置.
            swipeRefresh.setOnTouchListener(new RefreshTouchListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an eight-slot request array with the user id at index 5 and the token at index 7. It
     * uses buildPvParams when the inherited needPvParams flag is set, and ApiHelper's builder
     * otherwise. The response is read as a String and handed to an AdvertiseCallback bound to this
     * fragment.
     */
    final void loadAdvertises() {
        String[] arrays = new String[]{"", "", "", "", "", Constant.getUserId(), "", CtoApplication.getInstance().getToken()};
        ArrayList<cz.msebera.android.httpclient.message.BasicNameValuePair> params;
        if (needPvParams) {
            params = buildPvParams(arrays);
        } else {
            params = ApiHelper.RequestHelper.buildRequestParams(arrays);
        }
        Class<String> voClass = String.class;
        AdvertiseCallback listener = new AdvertiseCallback(this);
        ResponseHandler responseHandler = new ResponseHandler(this, voClass, listener);
        ApiHelper.RequestHelper.request(getActivity(), params, responseHandler, false);
    }

    /**
     * Slides the toolbar up by its measured height plus the vertical margin, accelerating; a
     * height of 150 px with a 48 px margin gives a translation of -198. It then asks the host to
     * update.
     */
    private void hideToolbar(View toolbarLayout) {
        int marginOffset = DensityUtils.dimenToPx(getActivity(), R.dimen.activity_vertical_margin);
        int height = toolbarLayout.getMeasuredHeight();
        int offset = -(height + marginOffset);
        toolbarLayout.animate().translationY(offset).setInterpolator(new AccelerateInterpolator(2)).start();
        updateActivityState();
    }

    /**
     * Returns the toolbar to translation 0 with a decelerating animation, undoing hideToolbar.
     */
    private void showToolbar(View toolbarLayout) {
        toolbarLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /**
     * Null-safe because it can be called before onViewCreated has found the refresh layout.
     */
    public void setRefreshEnabled(boolean enabled) {
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(enabled);
        }
    }

    private void setRefreshing(boolean refreshing) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    /**
     * Needs the adapter created in onFooterCreated; callers replace the list fields first and then
     * call this to show them.
     */
    final void refreshAdapter() {
        adapter.updateData(advertises, categories, courses);
    }

    public void setCallbackVisible(boolean isVisible) {
        if (callback != null) {
            callback.notifyVisibility(isVisible);
        }
    }

    public void notifyCallbackScroll(int dy) {
        if (callback != null) {
            callback.notifyScroll(dy);
        }
    }

    public void updateActivityState() {
        if (callback != null) {
            callback.notifyActivityUpdate();
        }
    }

    @Override
    public void onSwipeRefreshChanged(boolean isStarted) {
        setRefreshEnabled(isStarted);
    }

    /**
     * 子组件与宿主Activity之间的回调接口
     */
    public interface FeaturedListener {
        void onTabScrolled(int position, boolean all);

        void showLoading();

        void hideLoading();
    }
}
