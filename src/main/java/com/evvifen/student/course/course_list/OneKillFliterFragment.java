/*
 * Shows one of two dropdown filter panels, categories or sort order, inside one FrameLayout and
 * reports the user's pick through OnFilterChangeListener. Each panel is inflated on its first show
 * and reused afterwards. switchView puts a panel into the container only when its type differs
 * from the one on screen. The host supplies rows through setCateList and setSortList before
 * calling showCateFilter or showSortFilter. cateId and sortId hold the current choice: they start
 * from the arguments and change when a different row is clicked.
 */
package com.evvifen.student.course.course_list;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.SharpView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class OneKillFliterFragment extends BaseFragment {

    public static final String TAG = "OneKillFliterFragment";

    /**
     * 分类id的参数键
     */
    private static final String KEY_CATE_ONE = "cate_one";
    /**
     * 排序id的参数键
     */
    private static final String KEY_SORT_ID = "sort_id";

    /**
     * Argument key for the name paired with the category id; read in onCreate and replaced on each
     * category click.
     */
    private static final String KEY_CATE_ONE_NAME = "cate_one_name";

    /**
     * 分类筛选条件的视图显示
     */
    public static final int TYPE_CATE = 1;

    /**
     * 排序筛选条件的视图显示
     */
    public static final int TYPE_SORT = 2;

    /**
     * 分类id
     */
    private String cateId = "0";

    /**
     * 排序id
     */
    private String sortId = "10";

    /**
     * 内容容器
     */
    private FrameLayout container;

    /**
     * 分类选择布局
     */
    private View cateFilterView;
    /**
     * 当前显示的视图
     */
    private int currentView;

    /**
     * 展示分类的RV
     */
    private RecyclerView cateRecyclerView;

    /**
     * 展示排序的RV
     */
    private RecyclerView sortRecyclerView;

    /**
     * 排序布局
     */
    private View sortFilterView;

    /**
     * 分类适配器
     */
    private CateListAdapter cateAdapter;

    /**
     * 排序适配器
     */
    private CateListAdapter sortAdapter;
    private SharpView cateArrow;
    private SharpView sortArrow;

    private OnFilterChangeListener filterListener;

    /**
     * 分类的数据源
     */
    private ArrayList<Category> cateList;

    /**
     * 排序的数据源
     */
    private ArrayList<Category> sortList;
    private String cateOneName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        cateId = arguments.getString(KEY_CATE_ONE, "0");
        cateOneName = arguments.getString(KEY_CATE_ONE_NAME);
        sortId = arguments.getString(KEY_SORT_ID, "10");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent passed in is not used; the field gets a new FrameLayout. Its layout params
        // are set here so setContainerHeight can change them. Both setContainerHeight and
        // switchView need this container, so they may only run after onCreateView.
        this.container = new FrameLayout(inflater.getContext());
        this.container.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this.container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setCateList(ArrayList<Category> cateList) {
        this.cateList = cateList;
    }

    public void setSortList(ArrayList<Category> sortList) {
        this.sortList = sortList;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    /**
     * @param left 分类指向三角的位置
     */
    public void showCateFilter(int left, int visibleWidth) {
        if (cateFilterView == null) {
            cateFilterView = LayoutInflater.from(getContext())
                    .inflate(R.layout.one_course_filter_sort, null);
            cateArrow = cateFilterView.findViewById(R.id.iv_triangle);
        }
        final int posX = left;
        final int parentWidth = visibleWidth;
        // A listener is added on each call. It removes itself after the first layout pass that
        // finds layout params, so listeners do not pile up once layout happens.
        cateArrow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) cateArrow.getLayoutParams();
                // Returning here keeps the listener attached, so it tries again on the next layout
                // pass.
                if (layoutParams == null)
                    return;
                int arrowWidth = cateArrow.getWidth();
                // Worked example: left 100, visibleWidth 200, arrow 20 px wide, and 16 dp equal to
                // 32 px at density 2 give 100 + 90 − 32 = 158 px.
                layoutParams.leftMargin = posX
                        + (parentWidth - arrowWidth) / 2
                        - ViewUtils.dpToPx(getActivity(), 16.0F);
                cateArrow.setLayoutParams(layoutParams);
                cateArrow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        if (cateRecyclerView == null) {
            cateRecyclerView = cateFilterView.findViewById(R.id.rv_filter);
            cateRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The adapter is built once, with the cateId of that moment; later calls keep it in
            // step through setSelectedId below.
            cateAdapter = new CateListAdapter(getContext(), cateId, R.layout.item_one_kill_fliter_sort,
                    new CateListAdapter.OnCateChangeListener() {
                        @Override
                        public void onCateChanged(Category category) {
                            String nextCateId = category.getCate_id(); //选中的分类ID
                            // Clicking the row that is already selected changes nothing, so the
                            // listener hears only real changes.
                            if (TextUtils.equals(cateId, nextCateId)) return;
                            cateId = nextCateId;
                            cateOneName = category.getCate_name();
                            if (filterListener != null) {
                                filterListener.onCateSelected(String.valueOf(cateId), cateOneName);
                            }
                        }
                    });
            cateRecyclerView.setAdapter(cateAdapter);
        }
        // Without cateList the adapter keeps whatever it held before, but the panel is still
        // shown.
        if (cateList != null) {
            cateAdapter.setSelectedId(cateId);
            cateAdapter.loadFinished(cateList);
        }
        switchView(TYPE_CATE, cateFilterView);
    }

    public void setContainerHeight(int containerHeight) {
        // Only the params object is changed here. Nothing requests a new layout, so the new height
        // takes effect on the next layout pass.
        container.getLayoutParams().height = containerHeight;
    }

    /**
     * The sort triangle is centred in visibleWidth with no offset: 200 wide with a 20 px arrow
     * gives a margin of 90 px.
     */
    public void showSortFilter(int visibleWidth) {
        if (sortFilterView == null) {
            sortFilterView = LayoutInflater.from(getContext())
                    .inflate(R.layout.one_course_filter_sort, null);
            sortArrow = sortFilterView.findViewById(R.id.iv_triangle);
        }
        final int parentWidth = visibleWidth;
        sortArrow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) sortArrow.getLayoutParams();
                if (layoutParams == null)
                    return;
                int arrowWidth = sortArrow.getWidth();
                layoutParams.leftMargin = (parentWidth - arrowWidth) / 2;
                sortArrow.setLayoutParams(layoutParams);
                sortArrow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        if (sortRecyclerView == null) {
            sortRecyclerView = sortFilterView.findViewById(R.id.rv_filter);
            sortRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // String.valueOf on a String gives the same text, or "null" when sortId is null.
            sortAdapter = new CateListAdapter(getContext(), String.valueOf(sortId), R.layout.item_one_kill_fliter_sort,
                    new CateListAdapter.OnCateChangeListener() {
                        @Override
                        public void onCateChanged(Category category) {
                            String nextSortId = category.getCate_id(); //选中的排序ID
                            if (TextUtils.equals(sortId, nextSortId)) return;
                            sortId = nextSortId;
                            if (filterListener != null) {
                                filterListener.onSortSelected(sortId, category.getCate_name());
                            }
                        }
                    });
            sortRecyclerView.setAdapter(sortAdapter);
        }
        // Unlike the category panel, sort rows are reloaded on every call, even when sortList is
        // null.
        sortAdapter.setSelectedId(sortId);
        sortAdapter.loadFinished(sortList);
        switchView(TYPE_SORT, sortFilterView);
    }

    /**
     * Both callbacks receive the id and name of the clicked row. They fire only when that id
     * differs from the one currently held.
     */
    interface OnFilterChangeListener {
        /**
         * 用户选择了一个分类
         */
        void onCateSelected(String cateId, String cateName);

        /**
         * 用户选择了一种排序
         */
        void onSortSelected(String sortId, String sortName);
    }

    /**
     * 设置分类和排序id改变的监听
     */
    public void setFilterChangeListener(OnFilterChangeListener listener) {
        filterListener = listener;
    }

    /**
     * currentView starts at 0, which matches neither TYPE_CATE (1) nor TYPE_SORT (2), so the first
     * call always adds a panel. Asking for the type already shown leaves the container untouched.
     */
    private void switchView(int newView, View targetView) {
        if (currentView != newView) {
            container.removeAllViews();
            container.addView(targetView);
            currentView = newView;
        }
    }

    /**
     * Packs the ids and name into arguments that onCreate reads back under the same keys.
     */
    public static OneKillFliterFragment newInstance(String cateOneId, String cateOneName, String sortId) {
        OneKillFliterFragment fragment = new OneKillFliterFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CATE_ONE, cateOneId);
        bundle.putString(KEY_CATE_ONE_NAME, cateOneName);
        bundle.putString(KEY_SORT_ID, sortId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the field changes. The open panel's checked row follows on the next showCateFilter,
     * which passes cateId to setSelectedId.
     */
    public void resetCateId() {
        this.cateId = "0";
    }

    /**
     * A single-choice list of Category rows used by both panels. selectedId is the checked
     * cate_id, and selectedHolder is the holder currently showing that row, so one click can move
     * the check mark.
     */
    static class CateListAdapter extends AbsRecyclerAdapter<List<Category>> {

        @LayoutRes
        private final int layoutRes;
        private String selectedId;
        private CateListAdapter.OnCateChangeListener listener;
        private CateViewHolder selectedHolder;

        CateListAdapter(Context context, String selectedId,
                        @LayoutRes int layoutRes, OnCateChangeListener listener) {
            super(context);
            this.selectedId = selectedId;
            this.listener = listener;
            this.layoutRes = layoutRes;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            final CateViewHolder viewHolder = (CateViewHolder) holder;
            // Each bind records the holder that shows the selected id, so a later click can
            // uncheck it. A new click listener replaces the old one, bound to this holder.
            boolean isSelected = viewHolder.bind(data.get(position), selectedId);
            if (isSelected) {
                selectedHolder = viewHolder;
            }
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The position is read at click time because the holder may have moved since
                    // binding; NO_POSITION means the row is being removed or updated.
                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    Category category = data.get(position);
                    // The listener is told before the check marks change, and it is told even for
                    // the row already selected; the fragment's callbacks ignore equal ids.
                    listener.onCateChanged(category);
                    if (selectedHolder != null) {
                        selectedHolder.checkBox.setChecked(false);
                    }
                    // A CheckBox toggles itself when clicked, so setting it to true here keeps a
                    // clicked row checked even when it was already checked.
                    viewHolder.checkBox.setChecked(true);
                    selectedId = data.get(position).getCate_id();
                    selectedHolder = viewHolder;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
            return new CateViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
        }

        /**
         * No header rows, which matches onBindViewHolder using the adapter position as the data
         * index.
         */
        @Override
        protected int getHeaderCount() {
            return 0;
        }

        void setSelectedId(String selectedId) {
            this.selectedId = selectedId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored; every row uses the same layout.
            return createDataViewHolder(parent);
        }

        /**
         * The root view of the item layout must be a CheckBox, because the constructor casts
         * itemView to one.
         */
        static class CateViewHolder extends RecyclerView.ViewHolder {

            private final CheckBox checkBox;

            CateViewHolder(View itemView) {
                super(itemView);
                checkBox = (CheckBox) itemView;
            }

            /**
             * Checks the box when the row's cate_id equals selectedId and reports the result; a
             * null selectedId leaves every row unchecked.
             */
            boolean bind(Category cate, String selectedId) {
                boolean isSelected = cate.getCate_id().equals(selectedId);
                checkBox.setChecked(isSelected);
                checkBox.setText(cate.getCate_name());
                return isSelected;
            }
        }

        interface OnCateChangeListener {
            /**
             * 点击了其中一个分类或者排序条件
             *
             * @param category 被点击的分类或者排序项
             */
            void onCateChanged(Category category);
        }
    }


}
