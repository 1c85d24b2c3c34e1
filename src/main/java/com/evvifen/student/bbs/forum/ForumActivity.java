/*
 * Shows forums grouped under their parent forums and lets the user pick one forum, or several in
 * multi-choice mode, then returns the choice to the caller as an activity result. onCreate reads
 * the intent extras, wires the list and adapter, and starts loading through ForumPresenter. The
 * presenter answers through onBusinessSuccess or onBusinessFailed. The inner adapter owns the
 * selected list. finishWithResult reads that list when back is pressed or, in single-choice mode,
 * as soon as a forum is tapped.
 */
package com.evvifen.student.bbs.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The view's data is a pair: an ordered list of (group id, group name) pairs, and a map from group
 * id to that group's child forums.
 */
public class ForumActivity extends BaseCompatActivity implements ForumContract.View<Pair<ArrayList<Pair<String, String>>, HashMap<String, ArrayList<Forum>>>> {
    public static final String TAG = "ForumActivity";
    /**
     * The presenter keeps this activity as its view and reports every load result back to it.
     */
    private final ForumPresenter presenter = new ForumPresenter(this);
    private ExpandableListView listView;
    private ForumAdapter forumAdapter;
    private ContentLoadingProgressBar progressBar;
    private LoadingView loadingView;
    /**
     * Forums the caller had already chosen, taken from the "checked_forums" extra; may be null.
     * They seed the adapter's selection and are the baseline that multi-choice results are
     * compared against.
     */
    private ArrayList<Forum> checkedForums;
    private boolean multiChoice;

    /**
     * Loads only when the network is up; otherwise the network state view replaces the list. It
     * runs at start, on retry taps and after a relogin for special error codes.
     */
    private void initData() {
        if (isNetworkConnected()) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.show();
            presenter.loadForums(ForumPresenter.ForumLevel.DEFAULT);
        } else {
            showNetStateView(loadingView, listView);
        }
    }

    /**
     * An empty selection finishes without setting a result, unless in multi-choice mode
     * "checked_forums" was given and the forums have loaded. In multi-choice mode the selection is
     * compared with "checked_forums". Forums that were checked and are now unselected go to
     * "remove_forums". New selections go to "add_forums". If "checked_forums" was absent, both
     * lists stay empty.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        // This is the adapter's own list, not a copy, so the removals in the loop below also
        // change the adapter's selection.
        ArrayList<Forum> selectedForums = forumAdapter.getSelectedForums();
        if ((selectedForums == null || selectedForums.isEmpty())
                && (!multiChoice || checkedForums == null || forumAdapter.getGroupCount() == 0)) {
            finish();
            return;
        }
        if (multiChoice) {
            ArrayList<Forum> addForums = new ArrayList<>();
            ArrayList<Forum> removeForums = new ArrayList<>();
            if (checkedForums != null) {
                for (Forum f : checkedForums) {
                    // contains and remove use Forum.equals, so forums match by id only. Example:
                    // checked {A, B} and selected {B, C}. B is dropped from selected, A goes to
                    // removeForums, and the remaining {C} becomes addForums.
                    if (selectedForums.contains(f)) {
                        selectedForums.remove(f);
                    } else {
                        removeForums.add(f);
                    }
                }
                addForums.addAll(selectedForums);
            }
            intent.putParcelableArrayListExtra("add_forums", addForums);
            intent.putParcelableArrayListExtra("remove_forums", removeForums);
        } else {
            intent.putParcelableArrayListExtra("forums", selectedForums);
        }
        // This result code is set only when a result was built; the early finish above leaves the
        // activity's default result.
        setResult(274, intent);
        finish();
    }

    @Override
    public void onBusinessFailed(String msg,String errCode) {
        progressBar.hide();
        if(isSpecialErrorCode(errCode)){
          logout2();
          initData();
          return;
        }
        showNetStateView(loadingView, listView);
        // The presenter passes a null message for an empty or unparsable response, so a generic
        // string is used in that case.
        String errorMsg = TextUtils.isEmpty(msg)? getString(R.string.faile_try_again_later) :msg;
        showSnackbarAction(listView, errorMsg, getString(R.string.retry_text), new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_activity_layout);
        Intent intent = getIntent();
        // Both extras are optional: multi-choice defaults to false, and checked_forums may be
        // null.
        multiChoice = intent.getBooleanExtra("multi_choice", false);
        checkedForums = intent.getParcelableArrayListExtra("checked_forums");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_common);
        toolbar.setBackgroundColor(Color.WHITE);
        // Both the toolbar back arrow and the hardware back key go through finishWithResult, so
        // every exit path taken here builds the same result.
        ToolbarCommonOperatorImpl impl = new ToolbarCommonOperatorImpl(toolbar, new ToolbarCommonOperatorImpl.SimpleToolbarCallback() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finishWithResult();
            }
        });
        impl.setTitleRes(R.string.bbs_forum);
        impl.setTitleColor(ContextCompat.getColor(this, R.color.primary_text));
        impl.setBackImgRes(R.drawable.ic_back_black_30dp);

        listView = (ExpandableListView) findViewById(R.id.bbs_forum_list);
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        loadingView.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        progressBar =  (ContentLoadingProgressBar) findViewById(R.id.content_loading_view);
        forumAdapter = new ForumAdapter(this);
        listView.setAdapter(forumAdapter);
        // Groups stay expanded: consume group clicks
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @SensorsDataInstrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                return true;
            }
        });

        // Runs after every view is bound, because initData and the callbacks use progressBar,
        // loadingView and listView.
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBusinessSuccess(Pair<ArrayList<Pair<String, String>>, HashMap<String, ArrayList<Forum>>> data) {
        // setData appends checkedForums to the adapter's selection, so the caller's choices show
        // as checked.
        progressBar.hide();
        showContentView(loadingView,listView);
        forumAdapter.setData(data.first, data.second, checkedForums);
        // Every group is expanded by index, because group clicks are consumed and the user cannot
        // expand them.
        for (int i = 0; i < data.first.size(); i++) {
            listView.expandGroup(i);
        }
    }


    /**
     * Backs the two-level list. Groups come from groupList in order, and each group's children
     * come from forumChildMap under that group's id. The selection list lives here, and row clicks
     * in getChildView change it.
     */
    class ForumAdapter extends BaseExpandableListAdapter {
        /**
         * In multi-choice mode a forum cannot be unchecked while the selection holds exactly this
         * many. Adding forums has no check against it here.
         */
        public static final int MAX_SELECTED_FORUMS = 5;
        private Context context;
        private ArrayList<Pair<String, String>> groupList;
        private HashMap<String, ArrayList<Forum>> forumChildMap;
        private final ArrayList<Forum> selectedForums = new ArrayList<>();

        public ForumAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ChildHolder childHolder;
            if(convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.forum_child_item,parent,false);
                childHolder = new ChildHolder();
                childHolder.nameView = (TextView) convertView.findViewById(R.id.forum_child_name);
                childHolder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.forum_child_cb);
                convertView.setTag(childHolder);
            }else{
                childHolder = (ChildHolder) convertView.getTag();
            }
            int drawableRes = multiChoice ? R.drawable.checkbox_selector_0086ff : R.drawable.single_forum_cb_selector_bg;
            childHolder.checkBox.setButtonDrawable(drawableRes);
            // Only called for positions below getChildrenCount, which returns 0 when the group has
            // no list in the map, so the lookup finds a list here.
            final Forum forum = forumChildMap.get(groupList.get(groupPosition).first).get(childPosition);
            boolean selected = selectedForums.contains(forum);
            childHolder.checkBox.setChecked(selected);
            childHolder.nameView.setText(forum.getName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Multi-choice: a tap toggles membership, but deselecting is refused at
                    // MAX_SELECTED_FORUMS. Single-choice: tapping the selected forum finishes with
                    // no result, and tapping another replaces the selection with just that forum
                    // and returns it at once.
                    if (selectedForums.contains(forum)) {
                        if (multiChoice) {
                            if (selectedForums.size() == MAX_SELECTED_FORUMS) {
                                showErrorToast(-1, "不得少于四个板块");
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            childHolder.checkBox.setChecked(false);
                            selectedForums.remove(forum);
                        } else {
                            finish();
                        }
                    } else {
                        childHolder.checkBox.setChecked(true);
                        if (multiChoice) {
                            selectedForums.add(forum);
                        } else {
                            selectedForums.clear();
                            selectedForums.add(forum);
                            // Refreshes the rows so any previously checked forum no longer shows
                            // as checked.
                            notifyDataSetChanged();
                            finishWithResult();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 before setData and for a group with no entry in the map, such as a parent
            // whose JSON had no childList.
            int result = 0;
            if (groupList != null && forumChildMap != null) {
                String key = groupList.get(groupPosition).first;
                ArrayList<Forum> forumArrayList = forumChildMap.get(key);
                if (forumArrayList != null) {
                    result = forumArrayList.size();
                }
            }
            return result;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            // Returns 0 until data arrives; finishWithResult uses this to tell whether loading has
            // finished.
            return groupList == null ? 0 : groupList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        class GroupHolder {
            TextView nameView;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder;
            if(convertView==null){
                groupHolder = new GroupHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.forum_group_item,parent,false);
                // The cast works because the root of the group layout is itself a TextView.
                groupHolder.nameView = (TextView) convertView;
                convertView.setTag(groupHolder);
            }else{
                groupHolder = (GroupHolder) convertView.getTag();
            }
            // The pair's second element is the group's display name; the first is the id used as
            // the map key.
            groupHolder.nameView.setText(groupList.get(groupPosition).second);
            return convertView;
        }

        class ChildHolder {
            TextView nameView;
            AppCompatCheckBox checkBox;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Stores references to the given list and map rather than copies, and appends
         * checkedForums to whatever is already selected.
         */
        public void setData(ArrayList<Pair<String, String>> groupList, HashMap<String, ArrayList<Forum>> forumChildMap, ArrayList<Forum> checkedForums) {
            this.groupList = groupList;
            this.forumChildMap = forumChildMap;
            if (checkedForums != null) {
                selectedForums.addAll(checkedForums);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live selection list, so changes made by the caller also change the adapter's
         * selection.
         */
        public ArrayList<Forum> getSelectedForums() {
            return selectedForums;
        }
    }
}
