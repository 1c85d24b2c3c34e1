/*
 * Shows one course's ranking list with pull-to-refresh, loading and empty states, and a summary
 * card for the user's own ranking. onViewCreated builds the views in order and calls initData,
 * which asks the presenter for rankings; results come back through onBusinessSuccess, which feeds
 * RankingAdapter, or through onBusinessFailed. showRanking stores the user's own entry in
 * selfRanking, and rankingDecoration reads it on every layout and draw pass to pad rows and paint
 * selfItemView as a strip pinned to the bottom, pinned to the top, or laid over the user's own
 * row. Row positions map to ranks by adding 3, because the adapter packs the top three into row 0.
 */
package com.evvifen.student.course.train_ranking;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class RankingFragment extends BaseFragment implements RankingContract.RankingView {
    /**
     * Height reserved for the drawn self strip; the decoration subtracts a row's height from it to
     * pad that row, and adds it below the last row.
     */
    private int selfItemHeight;
    private RecyclerView recyclerView;
    private RankingAdapter rankingAdapter;
    private LoadingView loadingView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ImageView avatarIcon;
    private TextView nameText, periodText, rankText;
    private View emptyView, selfItemView;
    private TextView selfIndexText, selfNameText, selfValueText;
    private ImageView selfItemAvatar;
    private String courseId;
    private int rankingType;

    private LinearLayoutManager layoutManager;
    /**
     * The user's own entry from showRanking; while null the decoration adds no offsets and draws
     * nothing.
     */
    private Ranking selfRanking;

    /**
     * Gets this fragment as its view, so results arrive through the callbacks below.
     */
    private final RankingContract.Presenter presenter = new RankingPresenter(this);

    /**
     * Reserves room for, and draws, the user's own ranking strip over the list. It assumes adapter
     * position p holds rank p + 3, matching RankingAdapter.
     */
    final RecyclerView.ItemDecoration rankingDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            if (selfRanking == null) {
                return;
            }

            int rank = selfRanking.getIndex();

            if (rank > 3) {
                int offset = 3;

                // This is the user's own row, for example position 4 when rank is 7; its top
                // offset grows it to selfItemHeight so the strip drawn over it fits.
                if (parent.getChildAdapterPosition(view) + offset == rank) {
                    if (view.getHeight() == 0) {
                        view.measure(0, 0);
                        //problem is that when your custom view is being inserted into the recycler view
                        //its height is still 0 so you should get your view height manually

                        outRect.top = selfItemHeight - view.getMeasuredHeight();
                        outRect.bottom = 0;

                    } else {
                        outRect.top = selfItemHeight - view.getHeight();
                        outRect.bottom = 0;
                    }
                    return;
                } else {
                    int itemCount = parent.getAdapter().getItemCount();

                    // On the last row, if the user's rank lies past the loaded rows, bottom
                    // padding keeps the bottom strip from covering it; for example 8 items put
                    // rank 10 last, so rank 15 adds padding.
                    if (parent.getChildAdapterPosition(view) == itemCount - 1) {
                        if (rank > itemCount + 2) {
                            outRect.top = 0;
                            outRect.bottom = selfItemHeight;
                            return;
                        }
                    }
                }
            }
            // Rows outside these two cases, and all rows when rank is 3 or better, get no extra
            // space.
            outRect.top = 0;
            outRect.bottom = 0;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            if (selfRanking == null) {
                return;
            }

            // The canvas is translated below, so its state is saved here and restored after
            // drawing.
            c.save();

            int idx = selfRanking.getIndex();

            // status -1 pins the strip to the bottom, 0 lays it over the user's own row and 1 pins
            // it to the top; -1 is kept when three or fewer children are laid out.
            int status = -1;

            if (parent.getChildCount() > 3) {
                // Visible positions become ranks by adding 3; for example positions 2 to 9 cover
                // ranks 5 to 12, so rank 7 gives status 0, rank 4 or 5 gives 1 and rank 12 or more
                // gives -1.
                int firstVisibleIndex = layoutManager.findFirstVisibleItemPosition() + 3;
                int lastVisibleIndex = layoutManager.findLastVisibleItemPosition() + 3;

                if (idx <= firstVisibleIndex) {
                    status = 1;
                } else if (firstVisibleIndex < idx && idx < lastVisibleIndex) {
                    status = 0;
                } else {
                    status = -1;
                }

                // The top three sit in the header row, which has no separate row to overlay, so
                // those ranks always use the bottom strip.
                if (idx <= 3) {

                    status = -1;
                }
            }

            if (status == -1) {
                // selfItemView has no parent, so it is laid out by hand before each draw; the
                // canvas is then moved to where the strip should appear.
                selfItemView.layout(0, recyclerView.getBottom() - selfItemHeight, recyclerView.getWidth(), recyclerView.getBottom());

                c.translate(0, recyclerView.getBottom() - selfItemHeight);

            } else if (status == 0) {
                // Rank idx sits at adapter position idx - 3, and status 0 means that rank lies
                // between the first and last visible ranks.
                View cur = layoutManager.findViewByPosition(idx - 3);

                // The row got a top offset of selfItemHeight minus its height, so drawing from its
                // y minus that difference lines the strip up with the padded space.
                int offset = selfItemHeight - cur.getHeight();

                selfItemView.layout(0, cur.getTop(), recyclerView.getWidth(), cur.getTop() + selfItemHeight);

                c.translate(0, cur.getY() - offset);
            } else {
                selfItemView.layout(0, recyclerView.getTop(), recyclerView.getWidth(), recyclerView.getTop() + selfItemHeight);

                c.translate(0, recyclerView.getTop());
            }

            selfItemView.draw(c);

            c.restore();
        }
    };

    /**
     * Wires the toolbar back button to finish the host activity and finds the summary card views
     * that showRanking fills.
     */
    private void initView(View rootView) {
        rootView.findViewById(R.id.toolbar_back_img_common).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView title = (TextView) rootView.findViewById(R.id.toolbar_title_text_common);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(Color.parseColor("#333333"));
        title.setText("近7天学习排行榜");
        avatarIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        periodText = (TextView) rootView.findViewById(R.id.tv_period);
        rankText = (TextView) rootView.findViewById(R.id.tv_rank);
    }

    @Override
    public String getCourseId() {
        return courseId;
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public int getType() {
        return rankingType;
    }

    /**
     * Without a connection the loading view is given the network state instead of sending a
     * request; otherwise the page counter resets to 1 and the refresh spinner shows while the
     * first page loads.
     */
    @Override
    protected void initData() {
        if (isNetCon()) {
            showSwipeRefresh(true);
            mPageCurrent = 1;
            loadData(mPageCurrent, false);
        } else {
            showNetWorkState(loadingView, recyclerView);
        }
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        // Tapping the loading view retries the whole first-page load.
        loadingView.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
        recyclerView.setVerticalScrollBarEnabled(false);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(mRecyclerScrollListener);

        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(decoration);

        // Inflated without a parent and never attached, so rankingDecoration lays it out and draws
        // it by hand; its child views are looked up once here.
        selfItemView = LayoutInflater.from(getContext()).inflate(R.layout.train_rank_self_item, null);

        selfIndexText = (TextView) selfItemView.findViewById(R.id.train_rank_index);
        selfItemAvatar = (ImageView) selfItemView.findViewById(R.id.train_rank_item_iv);
        selfNameText = (TextView) selfItemView.findViewById(R.id.train_rank_item_name);
        selfValueText = (TextView) selfItemView.findViewById(R.id.train_rank_item_value);

        // rankingType is read from the arguments in onCreate, which runs before this, so the
        // adapter gets the requested type.
        rankingAdapter = new RankingAdapter(getContext(), this.rankingType);
        recyclerView.setAdapter(rankingAdapter);
    }

    @Override
    protected void initSwipeView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void loadData(int page, boolean refresh) {
        // page and refresh are not passed on; the presenter only has this fragment, whose getters
        // expose course id, type and current page.
        presenter.getRanking();
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        if (isDetached()) return;
        // An authorization error ends the screen with result code 272; if the activity is already
        // gone the failure falls through to normal handling.
        if (isAuthError(code)) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(272);
                activity.finish();
                return;
            }
        }
        // mLoading marks a page load in progress: its footer is removed and the page counter
        // rolled back so the next attempt asks for the same page, though page 1 is never
        // decremented. Otherwise the loading view is given the network state.
        if (canScrollMore()) {
            removeFooterView();
            mLoading = false;
            if (mPageCurrent > 1) {
                mPageCurrent--;
            }
        } else {
            showNetWorkState(loadingView, recyclerView);
        }
        // An empty message falls back to the generic try-again text.
        String msgStr = TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg;
        showSnackbar(swipeRefreshLayout, -1, msgStr, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        if (arguments != null) {
            this.courseId = arguments.getString("course_id_key");
            // ranking_type defaults to 1 when missing; without arguments courseId stays null and
            // rankingType 0.
            this.rankingType = arguments.getInt("ranking_type", 1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ranking, container, false);
    }

    @Override
    protected void onSwipeRefresh() {
        initData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData, called last, needs the swipe layout, list and loading view, and
        // showRanking needs the card views from initView.
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initView(view);
        initData();
    }

    @Override
    protected void removeFooterView() {
        // Footer visibility follows the adapter's loading flag, which turns its last row into the
        // loading row.
        rankingAdapter.setLoading(false);
    }

    @Override
    protected void showFooterView() {
        rankingAdapter.setLoading(true);
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        swipeRefreshLayout.setRefreshing(show);
    }

    @Override
    public void onBusinessSuccess(ArrayList<Ranking> ranking) {
        if (isDetached()) return;
        // While a page load is in progress only its footer is cleared; otherwise this was a first
        // load or refresh, so the spinner stops.
        if (canScrollMore()) {
            removeFooterView();
            mLoading = false;
        } else {
            showSwipeRefresh(false);
        }
        // A loading view still showing from the first load is hidden so the list becomes visible.
        if (loadingView.getVisibility() == View.VISIBLE) {
            setWaitGone(loadingView, recyclerView);
        }

        // A non-empty list removes any showing empty view and replaces the adapter data; an empty
        // list shows the empty view and only redraws, leaving the adapter's previous list in
        // place.
        if (ranking.size() > 0) {
            if (emptyView != null && emptyView.isShown() && getActivity() != null) {
                BaseCompatActivity baseCompatActivity = (BaseCompatActivity) getActivity();
                baseCompatActivity.removeEmptyView((ViewGroup) getView(), emptyView);
            }
            rankingAdapter.setList(ranking);
        } else {
            if (getActivity() != null) {
                BaseCompatActivity baseCompatActivity = (BaseCompatActivity) getActivity();
                emptyView = baseCompatActivity.showEmptyDataWithTextRes((ViewGroup) getView(), emptyView, R.string.empty_data);
            }
            rankingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getCurrentPage() {
        return mPageCurrent;
    }

    /**
     * Packs the course id and ranking type into the arguments read back in onCreate; type 1 shows
     * study time in the header, other types show the rank value.
     */
    public static RankingFragment newInstance(@NonNull String courseId, @IntRange(from = 1, to = 2) int id) {
        Bundle b = new Bundle();
        RankingFragment fragment = new RankingFragment();
        b.putString("course_id_key", courseId);
        b.putInt("ranking_type", id);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void scrollTo(int totalPage) {
        // Only the total page count is stored; nothing is scrolled.
        mPageTotal = totalPage;
    }

    @Override
    public boolean canScrollMore() {
        // True while a further page is loading, as tracked by mLoading.
        return mLoading;
    }

    @Override
    public void showRanking(Ranking ranking) {
        if (isDetached()) return;
        // Stored before the checks, so a null ranking also turns the decoration's strip and
        // padding off.
        selfRanking = ranking;
        if (selfItemView != null && ranking != null) {
            int idx = ranking.getIndex();

            int studyHour = ranking.getStudyHourTime();
            int studyMinute = ranking.getStudyMinTime();

            String name = ranking.getName();

            String iconPath = ranking.getUrl();

            nameText.setText(name + "");

            // Zero hours and zero minutes show only a minute count of 0; otherwise both parts are
            // shown, for example 1 and 5 give 1 hour then 5 minutes.
            if (studyHour == 0 && studyMinute == 0) {
                periodText.setText(0 + "分钟");
            } else {
                periodText.setText(studyHour + "小时" + studyMinute + "分钟");
            }
            rankText.setText(idx + "");

            // Without an avatar address the previous image is left in place.
            if (!TextUtils.isEmpty(iconPath))
                Glide.with(getActivity()).load(iconPath).into(avatarIcon);
        }
    }
}
