/*
 * Shows one of two filter pages inside a single container: a two-level category picker built from
 * two lists, and a difficulty picker built from radio buttons. The starting ids come from the
 * arguments written by newInstance. The data (options, category list, second-level map) must be
 * passed in through the setters before showCateFilter or showDateFilter is called, because those
 * methods read it to build the pages. Each selection updates the fragment's own ids and is
 * reported through OnFilterChangeListener. showPage swaps the container's child only when the
 * requested page differs from the current one.
 */
package com.evvifen.student.course.course_rank;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.views.CellLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全部课程筛选页面
 */

public class CourseRankFilterFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    public static final String TAG = "CourseRankFilterFragment";
    /**
     * currentPage starts at 0, which matches neither page, so the first showPage call always adds
     * its view.
     */
    public static final int PAGE_CATE = 1, PAGE_DATE = 2;
    private static final String KEY_CATE_ONE = "cate_one";
    private static final String KEY_CATE_TWO = "cate_two";
    private static final String KEY_HARD_ID = "hard_id";
    /**
     * Receives each selection change. It may be null, in which case changes are only stored.
     */
    private OnFilterChangeListener filterListener;
    //选中的课程等级Id
    private int hardId = 0;
    //第一级课程分类Id
    private int cateOneId = 0;
    //第二级课程分类Id
    private int cateTwoId = 0;
    //第一级课程分类名称
    private String cateOneName;
    //课程等级列表
    private ArrayList<Option> options;
    //Cate分类列表
    private ArrayList<RankCategory> cateList;
    //二级分类数据
    private HashMap<String, ArrayList<RankCategory>> cateMap;
    private FrameLayout container;
    private int currentPage;
    private View cateView, dateView;
    /**
     * Adapter for the second-level list, created in the first showCateFilter call. The first-level
     * listener and refreshCateTwoList both use it and assume that call has already run.
     */
    private CateListAdapter cateTwoAdapter;
    private CellLayout dateBox;
    private RecyclerView cateOneList, cateTwoList;


    /**
     * Rebuilds the radio buttons so that the one whose id equals hardId is checked.
     */
    private void refreshDateOptions() {
        populateOptions(options, dateBox, hardId);
    }

    private void refreshCateTwoList() {


        // The map is keyed by the first-level id as text; for example, cateOneId 5 looks up "5".
        // When there is no entry, the second list keeps whatever it showed before.
        if (cateMap != null && cateMap.containsKey(String.valueOf(cateOneId))) {

            ArrayList<RankCategory> categories = cateMap.get(String.valueOf(cateOneId));

            if (categories != null) {
                cateTwoAdapter.loadFinished(categories);
            }
        }
    }

    /**
     * Searches options one by one for a matching numeric id. Returns an empty string when nothing
     * matches, for example hardId -1 after the group is cleared. Integer.parseInt throws
     * NumberFormatException for a non-numeric option id.
     */
    private String getOptionTitle(int hardId) {
        for (Option option : options) {
            if (Integer.parseInt(option.getId()) == hardId) {
                return option.getTitle();
            }
        }

        return "";
    }

    @SensorsDataInstrumented
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Only the difficulty group reports a change. Each button's view id is its option id, so
        // checkedId is the chosen option id itself.
        if (group.getId() == R.id.filter_date_box) {
            hardId = checkedId;

            if (filterListener != null) {
                filterListener.onHardChanged(hardId, getOptionTitle(hardId));
            }
        }

        SensorsDataAutoTrackHelper.trackRadioGroup(group,checkedId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // Without arguments, every id stays at 0.
        if (arguments == null) return;

        cateOneId = arguments.getInt(KEY_CATE_ONE, 0);
        cateTwoId = arguments.getInt(KEY_CATE_TWO, 0);
        hardId = arguments.getInt(KEY_HARD_ID, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns an empty FrameLayout. showPage adds the filter pages to it later, and
        // setContainerHeight edits its layout params, so both need this method to have run first.
        this.container = new FrameLayout(inflater.getContext());
        this.container.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return this.container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void showCateFilter() {

        // Each page view is inflated once and reused across calls. Inflating with a null parent
        // means the page root's own layout params are not applied.
        if (cateView == null) {
            cateView = LayoutInflater.from(getContext())
                    .inflate(R.layout.course_filter_cate, null);
        }

        // The first-level list and its adapter are set up only once; later calls keep their state
        // and only refresh the second list.
        if (cateOneList == null) {
            cateOneList = (RecyclerView) cateView.findViewById(R.id.filter_one_cate_list);
            cateOneList.setLayoutManager(new LinearLayoutManager(getContext()));

            //注册一级分类改变监听
            CateListAdapter oneCateAdapter =
                    new CateListAdapter(getContext(),
                            String.valueOf(cateOneId),
                            R.layout.course_filter_one_cate_item,
                            new CateListAdapter.OnCateChangeListener() {
                                @Override
                                public void onCateChanged(RankCategory category) {
                                    int changed_cate_id = Integer.parseInt(category.getCate_id());

                                    // Picking the current category again does nothing, so no
                                    // callback fires.
                                    if (cateOneId == changed_cate_id) return;

                                    //切换对应的二级分类列表
                                    cateOneId = changed_cate_id;
                                    cateOneName = category.getCate_name();

                                    //分类改变回调
                                    if (filterListener != null) {
                                        filterListener.onCateOneChanged(String.valueOf(cateOneId), cateOneName);
                                    }

                                    // Id 0 clears the second list instead of looking up its
                                    // entries.
                                    if (cateOneId == 0) {
                                        cateTwoAdapter.replaceData(null);
                                        return;
                                    }

                                    // Picking a new first-level category resets the second-level
                                    // choice to 0 before the list reloads, so no item in the new
                                    // list stays marked unless one has id "0".
                                    cateTwoId = 0;

                                    cateTwoAdapter.setCateId(String.valueOf(cateTwoId));
                                    refreshCateTwoList();
                                }
                            });

            cateOneList.setAdapter(oneCateAdapter);

            // The first list is filled only if setCateList ran before this first call; a later
            // setCateList does not reach it.
            if (cateList != null) {
                oneCateAdapter.setCateId(String.valueOf(cateOneId));
                oneCateAdapter.loadFinished(cateList);
            }
        }

        if (cateTwoList == null) {
            cateTwoList = (RecyclerView) cateView.findViewById(R.id.filter_two_cate_list);
            cateTwoList.setLayoutManager(new LinearLayoutManager(getContext()));

            //注册改变监听
            cateTwoAdapter =
                    new CateListAdapter(getContext(),
                            String.valueOf(cateTwoId),
                            R.layout.course_filter_two_cate_item,
                            new CateListAdapter.OnCateChangeListener() {
                                @Override
                                public void onCateChanged(RankCategory category) {
                                    int changed_cate_id = Integer.parseInt(category.getCate_id());
                                    if (cateTwoId == changed_cate_id) return;

                                    cateTwoId = changed_cate_id;

                                    if (filterListener != null) {
                                        filterListener.onCateTwoChanged(String.valueOf(cateTwoId), category.getCate_name());
                                    }
                                }
                            });
            cateTwoList.setAdapter(cateTwoAdapter);
        }

        // Runs on every call, so the second list shows the current cateTwoId and the entries for
        // the current cateOneId, including values set through the setters since the last call.
        cateTwoAdapter.setCateId(String.valueOf(cateTwoId));

        refreshCateTwoList();

        showPage(PAGE_CATE, cateView);
    }

    public void showDateFilter() {
        if (dateView == null) {
            dateView = LayoutInflater.from(getContext()).inflate(R.layout.course_rank_date_filter_final, null);
        }

        // The box is looked up on every call, even though the view it comes from is inflated only
        // once.
        dateBox = (CellLayout) dateView.findViewById(R.id.filter_date_box);

        refreshDateOptions();

        showPage(PAGE_DATE, dateView);
    }

    public void setOptions(ArrayList<Option> mOptions) {
        options = mOptions;
    }

    public void setCateList(ArrayList<RankCategory> mCateList) {
        cateList = mCateList;
    }

    public void setContainerHeight(int height) {
        container.getLayoutParams().height = height;
    }

    public void setHardId(int hardId) {
        this.hardId = hardId;
    }

    public void setCateOneId(int cateOneId) {
        this.cateOneId = cateOneId;
    }

    public void setCateTwoId(int cateTwoId) {
        this.cateTwoId = cateTwoId;
    }

    /**
     * Stores the ids as arguments. onCreate reads them back, which is what restores them when the
     * system recreates the fragment.
     */
    public static CourseRankFilterFragment newInstance(int cateOneId, int cateTwoId, int hardId) {
        Bundle args = new Bundle();
        CourseRankFilterFragment fragment = new CourseRankFilterFragment();
        args.putInt(KEY_CATE_ONE, cateOneId);
        args.putInt(KEY_CATE_TWO, cateTwoId);
        args.putInt(KEY_HARD_ID, hardId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCateMap(HashMap<String, ArrayList<RankCategory>> cateMap) {
        this.cateMap = cateMap;
    }

    public void setFilterListener(OnFilterChangeListener filterListener) {
        this.filterListener = filterListener;
    }

    private void populateOptions(List<Option> options, RadioGroup container, int checkedId) {
        // The listener is detached during the rebuild because RadioGroup reports a button that is
        // already checked when it is added. If it stayed attached, onHardChanged would fire for
        // the existing choice.
        container.setOnCheckedChangeListener(null);
        container.removeAllViews();

        if (options != null && options.size() > 0) {
            for (Option option : options) {
                RadioButton optionView = (RadioButton) LayoutInflater.from(getContext()).
                        inflate(R.layout.course_filter_final_condition_item, null);
                // The option id becomes the button's view id, which is how onCheckedChanged maps a
                // checked button back to an option. A non-numeric id throws NumberFormatException.
                int id = Integer.parseInt(option.getId());
                optionView.setId(id);
                optionView.setText(option.getTitle());
                optionView.setChecked(id == checkedId);
                container.addView(optionView);
            }
        }

        container.setOnCheckedChangeListener(this);
    }

    private void showPage(int page, View pageView) {
        // Asking for the page that is already shown leaves the container untouched.
        if (currentPage != page) {
            container.removeAllViews();
            container.addView(pageView);
            currentPage = page;
        }
    }

    /**
     * Single-choice list of categories drawn as check boxes. cateId is the id of the selected item
     * as text, and selectedHolder is the on-screen holder that shows it, so a click can uncheck
     * that holder directly without rebinding.
     */
    static class CateListAdapter extends AbsRecyclerAdapter<List<RankCategory>> {
        private final OnCateChangeListener changeListener;
        @LayoutRes
        private final int layoutRes;
        private CateViewHolder selectedHolder;
        private String cateId;

        CateListAdapter(Context context, String cateId, @LayoutRes int layoutRes, OnCateChangeListener listener) {
            super(context);
            this.cateId = cateId;
            this.changeListener = listener;
            this.layoutRes = layoutRes;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            CateViewHolder viewHolder = (CateViewHolder) holder;
            // bind returns true for the row whose id equals cateId, and that row becomes the
            // holder to uncheck on the next click.
            if (viewHolder.bind(data.get(position), cateId)) {
                selectedHolder = viewHolder;
            }

            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays correct after items move.
                    int position = viewHolder.getAdapterPosition();
                    // The change is reported first. The fragment's listeners compare it with their
                    // own stored id and ignore a repeated pick.
                    changeListener.onCateChanged(data.get(position));

                    if (selectedHolder != null) {
                        selectedHolder.checkBox.setChecked(false);
                    }

                    // A CheckBox toggles itself on click, so tapping the selected item would
                    // uncheck it; forcing it checked keeps the tapped item selected.
                    viewHolder.checkBox.setChecked(true);
                    cateId = data.get(position).getCate_id();
                    selectedHolder = viewHolder;

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDataViewHolder(parent);
        }

        @Override
        protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
            return new CateViewHolder(LayoutInflater.from(context)
                    .inflate(layoutRes, parent, false));
        }

        void setCateId(String cateId) {
            this.cateId = cateId;
        }

        @Override
        protected int getHeaderCount() {
            // Declares no header rows, which matches onBindViewHolder's direct use of position as
            // the data index.
            return 0;
        }

        interface OnCateChangeListener {
            void onCateChanged(RankCategory item);
        }

        static class CateViewHolder extends RecyclerView.ViewHolder {
            private final CheckBox checkBox;

            CateViewHolder(View itemView) {
                super(itemView);
                // The root of the inflated item layout must itself be a CheckBox, or this cast
                // throws ClassCastException.
                checkBox = (CheckBox) itemView;
            }

            boolean bind(RankCategory item, String cateId) {
                // Ids are compared as strings, so "5" and "05" do not match.
                boolean checked = item.getCate_id().equals(cateId);
                checkBox.setChecked(checked);

                checkBox.setText(item.getCate_name());
                return checked;
            }
        }
    }

    /**
     * Difficulty is reported as an int id and each category level as an id string, each together
     * with the display title of the choice.
     */
    interface OnFilterChangeListener {
        void onHardChanged(int hardId, String title);

        void onCateOneChanged(String cateOneId, String title);

        void onCateTwoChanged(String cateTwoId, String titel);
    }

}
