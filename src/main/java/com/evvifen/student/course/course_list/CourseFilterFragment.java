/*
 * Shows one of three filter panels (first- and second-level categories, sort order, or difficulty
 * and condition choices) inside a FrameLayout it builds itself, swapping the child only when a
 * different page is requested. The selected ids start from the arguments written by newInstance
 * and change as the user taps. Each change is reported through OnFilterChangeListener. The
 * category lists come in through the setters and are read when a panel is built or shown, so they
 * must be set before the matching show method runs. The nested CateListAdapter draws categories as
 * checkboxes and moves a single check mark after telling its callback about the tap.
 */
package com.evvifen.student.course.course_list;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.evvifen.student.course.category.Category;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.views.CellLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseFilterFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    public static final String TAG = "CourseFilterFragment";

    /**
     * Page codes stored in currentPage by switchPage; currentPage starts at 0, which matches none
     * of them, so the first show call always attaches its view.
     */
    public static final int TYPE_CATE = 1;
    public static final int TYPE_SORT = 2;
    public static final int TYPE_FINAL = 3;

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String KEY_CATE_ONE = "cate_one";
    private static final String KEY_CATE_TWO = "cate_two";
    private static final String KEY_SORT_ID = "sort_id";
    private static final String KEY_CONDITION = "condition";
    private static final String KEY_CATE_ONE_NAME = "cate_one_name";
    private static final String KEY_HARD_ID = "hard_id";

    private FrameLayout container;
    private int currentPage;

    /**
     * Current selections; 0 is the value used when an argument is missing, and a first-level id of
     * 0 empties the second-level list.
     */
    private int cateOneId = 0, cateTwoId = 0, sortId = 0, hardId = 0, conditionId = 0;
    private String cateOneName;

    private ArrayList<Category> oneCategories, sortCategories, hardCategories, conditionCategories;
    /**
     * Second-level lists keyed by the first-level id as a decimal string, e.g. "12".
     */
    private HashMap<String, ArrayList<Category>> twoCateMap;

    /**
     * Views and adapters are created lazily by the show methods and reused on later calls.
     */
    private RecyclerView oneCateList, twoCateList, sortList;
    private CellLayout hardBox, conditionBox;
    private CateListAdapter twoCateAdapter, sortAdapter;
    private View cateView, finalView;

    private OnFilterChangeListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every id stays 0 and cateOneName stays null.
        if (args == null) {
            return;
        }
        cateOneId = args.getInt(KEY_CATE_ONE, 0);
        cateTwoId = args.getInt(KEY_CATE_TWO, 0);
        conditionId = args.getInt(KEY_CONDITION, 0);
        cateOneName = args.getString(KEY_CATE_ONE_NAME);
        hardId = args.getInt(KEY_HARD_ID, 0);
        sortId = args.getInt(KEY_SORT_ID, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setContainerHeight writes into these layout params, so it only works after this method
        // has run.
        this.container = new FrameLayout(inflater.getContext());
        this.container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this.container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds the two category lists on first use; on every call it re-applies cateTwoId to the
     * second list and reloads that list for the current first-level id.
     */
    public void showCateView() {
        if (cateView == null) {
            cateView = LayoutInflater.from(getContext()).inflate(R.layout.course_filter_cate, null);
        }
        if (oneCateList == null) {
            oneCateList = cateView.findViewById(R.id.filter_one_cate_list);
            oneCateList.setLayoutManager(new LinearLayoutManager(getContext()));
            final CateListAdapter adapter = new CateListAdapter(getContext(), String.valueOf(cateOneId), R.layout.course_filter_one_cate_item, new CateListAdapter.OnCateChangeListener() {
                @Override
                public void onCateSelected(Category cate) {
                    int id = Integer.parseInt(cate.getId());
                    // Tapping the already selected entry reports nothing, although the adapter
                    // still re-checks that row.
                    if (cateOneId == id) {
                        return;
                    }
                    cateOneId = id;
                    cateOneName = cate.getName();
                    if (listener != null) {
                        listener.onCateOneChanged(String.valueOf(cateOneId), cateOneName);
                    }
                    // Choosing id 0 clears the second list; any other id also selects the
                    // second-level entry with the same id. For example, picking first-level 12
                    // sets cateTwoId to 12 and loads twoCateMap.get("12"), without calling
                    // onCateTwoChanged.
                    if (cateOneId == 0) {
                        twoCateAdapter.replaceData(null);
                    } else {
                        cateTwoId = cateOneId;
                        twoCateAdapter.setSelectedId(String.valueOf(cateTwoId));
                        updateTwoCateList();
                    }
                }
            });
            oneCateList.setAdapter(adapter);
            // oneCategories is only loaded here, when the list is first built; a list set after
            // that is not shown by this method.
            if (oneCategories != null) {
                adapter.setSelectedId(String.valueOf(cateOneId));
                adapter.loadFinished(oneCategories);
            }
        }
        if (twoCateList == null) {
            twoCateList = cateView.findViewById(R.id.filter_two_cate_list);
            twoCateList.setLayoutManager(new LinearLayoutManager(getContext()));
            twoCateAdapter = new CateListAdapter(getContext(), String.valueOf(cateTwoId), R.layout.course_filter_two_cate_item, new CateListAdapter.OnCateChangeListener() {
                @Override
                public void onCateSelected(Category cate) {
                    int id = Integer.parseInt(cate.getId());
                    if (cateTwoId == id) {
                        return;
                    }
                    cateTwoId = id;

                    if (listener != null) {
                        // When the second-level id equals the first-level id, the first-level name
                        // is reported instead of the entry's own name.
                        listener.onCateTwoChanged(String.valueOf(cateTwoId),
                                cateTwoId == cateOneId ? cateOneName : cate.getName());
                    }
                }
            });
            twoCateList.setAdapter(twoCateAdapter);
        }
        // Runs on every call, so reopening the panel reflects selections changed while it was
        // hidden.
        twoCateAdapter.setSelectedId(String.valueOf(cateTwoId));
        updateTwoCateList();
        switchPage(TYPE_CATE, cateView);
    }

    public void showFinalView() {
        // The radio groups are filled only when this view is first built, so the difficulty and
        // condition lists must already be set by then.
        if (finalView == null) {
            finalView = LayoutInflater.from(getContext()).inflate(R.layout.course_filter_final, null);
            hardBox = finalView.findViewById(R.id.filter_hard_box);
            conditionBox = finalView.findViewById(R.id.filter_condition_box);
            hardBox.setOnCheckedChangeListener(this);
            conditionBox.setOnCheckedChangeListener(this);
            Button confirmButton = finalView.findViewById(R.id.filter_final_confirm);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    // The analytics click event is recorded after the listener has handled the
                    // confirm.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            populateRadioGroups();
        }
        switchPage(TYPE_FINAL, finalView);
    }

    /**
     * The sort list is built once, but sortCategories is loaded on every call, so a list given to
     * setSortCategories shows up the next time the panel opens.
     */
    public void showSortView() {
        if (sortList == null) {
            // The root of this layout must be a RecyclerView for the cast to succeed.
            sortList = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.course_filter_sort, null);
            sortList.setLayoutManager(new LinearLayoutManager(getContext()));
            sortAdapter = new CateListAdapter(getContext(), String.valueOf(sortId), R.layout.course_filter_sort_item, new CateListAdapter.OnCateChangeListener() {
                @Override
                public void onCateSelected(Category cate) {
                    int id = Integer.parseInt(cate.getId());
                    if (sortId == id) {
                        return;
                    }
                    sortId = id;

                    if (listener != null) {
                        listener.onSortChanged(sortId, cate.getName());
                    }
                }
            });
            sortList.setAdapter(sortAdapter);
        }

        sortAdapter.loadFinished(sortCategories);
        switchPage(TYPE_SORT, sortList);
    }

    public void setConditionCategories(ArrayList<Category> conditionCategories) {
        this.conditionCategories = conditionCategories;
    }

    public void setHardCategories(ArrayList<Category> hardCategories) {
        this.hardCategories = hardCategories;
    }

    public void setOneCategories(ArrayList<Category> oneCategories) {
        this.oneCategories = oneCategories;
    }

    public void setSortCategories(ArrayList<Category> sortCategories) {
        this.sortCategories = sortCategories;
    }

    public void setContainerHeight(int height) {
        // Changes the height in the container's existing layout params.
        this.container.getLayoutParams().height = height;
    }

    /**
     * Stores every starting selection in the arguments bundle so onCreate can restore it when the
     * fragment is recreated.
     */
    public static CourseFilterFragment newInstance(int cateOne, int cateTwo, String cateOneName, int condition, int hard, int sort) {

        Bundle args = new Bundle();
        CourseFilterFragment fragment = new CourseFilterFragment();
        args.putInt(KEY_CATE_ONE, cateOne);
        args.putInt(KEY_CATE_TWO, cateTwo);
        args.putInt(KEY_CONDITION, condition);
        args.putString(KEY_CATE_ONE_NAME, cateOneName);
        args.putInt(KEY_HARD_ID, hard);
        args.putInt(KEY_SORT_ID, sort);
        fragment.setArguments(args);
        return fragment;
    }


    public void setTwoCateMap(HashMap<String, ArrayList<Category>> hashMap) {
        this.twoCateMap = hashMap;
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Category ids are passed as strings, while sort, difficulty and condition ids are passed as
     * ints.
     */
    interface OnFilterChangeListener {

        void onCateOneChanged(String catId, String name);

        void onCateTwoChanged(String catId, String name);

        void onSortChanged(int sortId, String name);

        void onHardChanged(int hardId, String name);

        void onConditionChanged(int conditionId, String name);

        void onConfirm();
    }

    /**
     * Adds one RadioButton per category and uses the parsed category id as the button's view id,
     * so each id must be numeric. Only the button whose id equals checkId starts checked; with
     * checkId 0 and no category whose id is 0, none is checked. A null or empty list adds nothing.
     */
    private void fillRadioGroup(List<Category> categories, RadioGroup group, int checkId) {
        if (categories != null && categories.size() > 0) {
            for (Category cate : categories) {
                RadioButton rbt = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.course_filter_final_condition_item, null);
                int id = Integer.parseInt(cate.getId());
                rbt.setId(id);
                rbt.setText(cate.getName());
                rbt.setChecked(id == checkId);
                group.addView(rbt);
            }
        }
    }

    private void populateRadioGroups() {
        fillRadioGroup(hardCategories, hardBox, hardId);
        fillRadioGroup(conditionCategories, conditionBox, conditionId);
    }

    private void updateTwoCateList() {
        // A missing key or a null list leaves the second-level list as it was.
        if (twoCateMap == null || !twoCateMap.containsKey(String.valueOf(cateOneId))) {
            return;
        }
        ArrayList<Category> twoCategories = twoCateMap.get(String.valueOf(cateOneId));
        if (twoCategories != null) {
            twoCateAdapter.loadFinished(twoCategories);
        }
    }

    /**
     * Replaces the container's child only when the page type changes, so repeated calls for the
     * same page do no work.
     */
    private void switchPage(int mode, View v) {
        if (currentPage != mode) {
            container.removeAllViews();
            container.addView(v);
            currentPage = mode;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int id) {
        // The name stays empty when no category matches the id.
        String name = "";
        // Both groups use this fragment as their listener, so the group's view id decides which
        // selection is updated.
        switch (group.getId()) {
            case R.id.filter_hard_box:
                hardId = id;
                for (Category cate : hardCategories) {
                    // The checked id is a button view id set from the category id in
                    // fillRadioGroup, so it is matched against the category's string id.
                    if (TextUtils.equals(cate.getId(), String.valueOf(id))) {
                        name = cate.getName();
                        break;
                    }
                }
                if (listener != null) {
                    listener.onHardChanged(hardId, name);
                }
                break;
            case R.id.filter_condition_box:
                conditionId = id;
                for (Category cate : conditionCategories) {
                    if (TextUtils.equals(cate.getId(), String.valueOf(id))) {
                        name = cate.getName();
                        break;
                    }
                }
                if (listener != null) {
                    listener.onConditionChanged(conditionId, name);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, id);

    }

    /**
     * Displays a list of categories as checkboxes and tracks the selected one by id string,
     * forwarding each tap to its OnCateChangeListener.
     */
    static class CateListAdapter extends AbsRecyclerAdapter<List<Category>> {
        private String selectedId;
        @LayoutRes
        private final int layoutRes;
        private final OnCateChangeListener listener;

        CateListAdapter(Context context, String id, @LayoutRes int layoutRes, OnCateChangeListener listener) {
            super(context);
            selectedId = id;
            this.listener = listener;
            this.layoutRes = layoutRes;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            final CateViewHolder cateHolder = (CateViewHolder) holder;
            // bind reports whether this row holds the selected id; that holder is remembered so a
            // later tap can uncheck it.
            if (cateHolder.bind(data.get(position), selectedId)) {
                selectedHolder = cateHolder;
            }
            cateHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The position is read when the tap happens because the holder may have been
                    // rebound; taps while no position is available are ignored.
                    int pos = cateHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    // The callback runs before the check mark moves, so it sees the tap even on
                    // the row that is already selected.
                    listener.onCateSelected(data.get(pos));

                    // Unchecks the previously recorded row so that only one visible row stays
                    // checked.
                    if (selectedHolder != null) {
                        selectedHolder.checkBox.setChecked(false);
                    }

                    cateHolder.checkBox.setChecked(true);
                    selectedId = data.get(pos).getId();
                    selectedHolder = cateHolder;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }

        private CateViewHolder selectedHolder;

        @Override
        protected int getHeaderCount() {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDataViewHolder(parent);
        }

        @Override
        protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
            return new CateViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
        }


        static class CateViewHolder extends RecyclerView.ViewHolder {
            private final CheckBox checkBox;

            CateViewHolder(View itemView) {
                super(itemView);
                // The item layout's root view must be a CheckBox.
                checkBox = (CheckBox) itemView;
            }

            boolean bind(Category cate, String selectedId) {
                // Ids are compared as strings; a null selectedId checks no row.
                boolean select = cate.getId().equals(selectedId);
                checkBox.setChecked(select);
                checkBox.setText(cate.getName());
                return select;
            }
        }

        /**
         * Only updates the field; rows that are already on screen change their check marks when
         * they are bound again.
         */
        void setSelectedId(String selectedId) {
            this.selectedId = selectedId;
        }

        interface OnCateChangeListener {
            void onCateSelected(Category cate);
        }
    }
}
