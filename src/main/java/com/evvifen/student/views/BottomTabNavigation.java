/*
 * Builds a horizontal bottom tab bar from a list of TabItem entries, putting weighted Space views
 * around the tab views so the tabs sit at odd child indices (1, 3, 5, ...) and are spread evenly.
 * Taps go through onClick, which records the new selectedType, notifies the TabSelectedListener
 * once per tab and sets each view's selected state. The select* methods instead switch selection
 * directly by fixed child index and never call the listener. A stored preference, read in every
 * method, picks between updateSelected and updateSelectedAndApply, and between two sets of icon
 * resources when tabs are built. Tools.isNewTabLayout() decides whether the fixed indices treat
 * child 7 or child 9 as the last tab.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvifen.student.loading.SharedpreferenceUtils;
import com.evvifen.student.utils.Tools;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 底部Tab栏
 */

public class BottomTabNavigation extends LinearLayout implements View.OnClickListener {

    /**
     * Marker for String tab-type parameters; with SOURCE retention it is discarded at compile
     * time, and it declares no members, so it places no limit on the values passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BottomTabType {
    }

    /**
     * Tab type strings; each TabItem's type is stored as its view's tag and compared against
     * selectedType. TYPE_NONE means nothing has been selected yet, which lets setTabItems
     * auto-select the first tab.
     */
    public static final String TYPE_NONE = "none";
    public static final String TYPE_HOME = "home";
    public static final String TYPE_COURSE = "course";
    public static final String TYPE_BLOG = "blog";
    public static final String TYPE_STUDY = "study";
    public static final String TYPE_MINE = "mine";
    /**
     * Last list passed to setTabItems; onClick walks it, mapping item i to child 2*i+1.
     */
    private List<TabItem> tabItems = new ArrayList<>();
    /**
     * Type of the currently selected tab; onClick compares against it to ignore repeated taps on
     * the same tab.
     */
    private String selectedType = TYPE_NONE;
    private Context context;
    /**
     * onClick updates the tab views only when this is non-null.
     */
    private TabSelectedListener listener;

    public BottomTabNavigation(@NonNull Context context) {
        this(context, null);
    }

    public BottomTabNavigation(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabNavigation(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Read on every selection change to choose between the two update styles and the two icon
     * sets.
     */
    private SharedpreferenceUtils preferences;
    public BottomTabNavigation(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        setOrientation(HORIZONTAL);
        preferences = SharedpreferenceUtils.getInstance(this.context);
    }

    /**
     * Zero width with weight 1 gives every spacer an equal share of the leftover width, so tabs
     * get equal gaps between them and at both ends.
     */
    private Space getSpaceView() {
        Space space = new Space(context);
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        space.setLayoutParams(lp);
        return space;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Views without a tag are not tabs; only the click is tracked.
        if (v.getTag() == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        String type = (String) v.getTag();
        // Tapping the already selected tab does nothing beyond analytics tracking.
        if (type.equals(selectedType)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // selectedType changes even without a listener, but the views below are only updated when
        // one is set.
        selectedType = type;
        if (listener != null) {
            try {
                // Both branches walk the same list and differ only in refreshing views with
                // updateSelected or updateSelectedAndApply, chosen by whether the stored string
                // under key "0" equals "1".
                if ("1".equals(preferences.getString("0"))) {
                    // Every tab gets exactly one callback: onTabSelected for the tapped one and
                    // onTabDeselected for the rest. Item i's view is child i*2+1 because of the
                    // leading spacer; with three items, for example, the views checked are
                    // children 1, 3 and 5.
                    for (int i = 0; i < tabItems.size(); i++) {
                        if (type.equals(tabItems.get(i).getTabType())) {
                            // The matching tab is the tapped view itself, so no index lookup is
                            // needed.
                            TabItemView view = (TabItemView) v;
                            listener.onTabSelected(view);
                            view.updateSelected(true);
                        } else {
                            TabItemView view = (TabItemView) getChildAt(i * 2 + 1);
                            listener.onTabDeselected(view);
                            view.updateSelected(false);
                        }
                    }
                } else {
                    for (int i = 0; i < tabItems.size(); i++) {
                        if (type.equals(tabItems.get(i).getTabType())) {
                            TabItemView view = (TabItemView) v;
                            listener.onTabSelected(view);
                            view.updateSelectedAndApply(true);
                        } else {
                            TabItemView view = (TabItemView) getChildAt(i * 2 + 1);
                            listener.onTabDeselected(view);
                            view.updateSelectedAndApply(false);
                        }
                    }
                }

            } catch (Exception ex) {
                // Any failure, such as a cast on an unexpected child, is only logged, and the
                // click is still tracked below.
                ex.printStackTrace();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Rebuilds all children from items. Set the listener first: when nothing has been selected
     * yet, the first tab is clicked programmatically, and that click is what notifies the listener
     * and marks the first tab selected.
     */
    public void setTabItems(List<TabItem> items) {

        try {
            // Old children are removed before the empty check, so a null or empty list leaves the
            // bar blank while selectedType keeps its previous value.
            removeAllViews();
            tabItems = items;
            if (items == null || items.size() == 0) return;
            // Leading spacer; with one spacer after each tab, n items give 2n+1 children, e.g. 5
            // items give 11 children with tabs at 1, 3, 5, 7 and 9.
            addView(getSpaceView());
            // This branch passes two fixed colours and the activity resources; the other branch
            // uses the static and animated resources and sets no colours.
            if ("1".equals(preferences.getString("0"))) {
                for (int i = 0; i < items.size(); i++) {
                    TabItem item = items.get(i);
                    FrameLayout itemView = new TabItemView(context)
                            .setName(item.getName())
                            .setColors(Color.parseColor("#3619E4"), Color.parseColor("#888888"))
                            .setStaticRes(item.getActivityUnRes())
                            .setActivityRes(item.getActivityRes());
                    itemView.setOnClickListener(BottomTabNavigation.this);
                    // The tag carries the tab type that onClick reads back.
                    itemView.setTag(item.getTabType());
                    addView(itemView);
                    addView(getSpaceView());
                }
            } else {
                for (int i = 0; i < items.size(); i++) {
                    TabItem item = items.get(i);
                    FrameLayout itemView = new TabItemView(context)
                            .setName(item.getName())
                            .setStaticRes(item.getStaticRes())
                            .setActivityRes(item.getAnimateRes());
                    itemView.setOnClickListener(BottomTabNavigation.this);
                    itemView.setTag(item.getTabType());
                    addView(itemView);
                    addView(getSpaceView());
                }
            }
            // Only a build made while selectedType is still TYPE_NONE clicks a tab; once onClick
            // has set selectedType, later rebuilds click nothing.
            if (selectedType.equals(TYPE_NONE)) {
                // Child 1 is the first tab; performClick runs onClick.
                getChildAt(1).performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes count to the view at child 5, which is the third tab in the layout built by
     * setTabItems; if that child is missing or is not a TabItemView, the exception is only logged.
     */
    public void setTabSvTag(int count) {
        try {
            TabItemView svView = (TabItemView) getChildAt(5);
            svView.setSvTag(count);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Targets the last tab: child 7 when Tools.isNewTabLayout() is true, otherwise child 9.
     */
    public void setTabRedDot(int count) {
        try {
            if (Tools.isNewTabLayout()) {
                TabItemView mineView = (TabItemView) getChildAt(7);
                mineView.setReddot(count);
            } else {
                TabItemView mineView = (TabItemView) getChildAt(9);
                mineView.setReddot(count);
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Marks the tab for type as selected and records it, without calling the listener. Types other
     * than home and course (and blog in the older layout) fall through to the last tab. Only two
     * views change: the chosen tab is selected, and child 5 (new layout) or child 7 (older layout)
     * is deselected; all other tabs keep their state.
     */
    public void selectTab(@BottomTabType String type) {
        try {
            if (Tools.isNewTabLayout()) {
                TabItemView tab;
                if (TYPE_HOME.equals(type)) {
                    tab = (TabItemView) getChildAt(1);
                    selectedType = TYPE_HOME;
                } else if (TYPE_COURSE.equals(type)) {
                    tab = (TabItemView) getChildAt(3);
                    selectedType = TYPE_COURSE;
                } else { //我的
                    tab = (TabItemView) getChildAt(7);
                    selectedType = TYPE_MINE;
                }
                if ("1".equals(preferences.getString("0"))) {
                    tab.updateSelected(true);

                    TabItemView other = (TabItemView) getChildAt(5);
                    other.updateSelected(false);
                } else {
                    tab.updateSelectedAndApply(true);
                    TabItemView other = (TabItemView) getChildAt(5);
                    other.updateSelectedAndApply(false);
                }
            } else {
                TabItemView tab;
                if (TYPE_HOME.equals(type)) {
                    tab = (TabItemView) getChildAt(1);
                    selectedType = TYPE_HOME;
                } else if (TYPE_COURSE.equals(type)) {
                    tab = (TabItemView) getChildAt(3);
                    selectedType = TYPE_COURSE;
                } else if (TYPE_BLOG.equals(type)) {
                    tab = (TabItemView) getChildAt(5);
                    selectedType = TYPE_BLOG;
                } else { //我的
                    tab = (TabItemView) getChildAt(9);
                    selectedType = TYPE_MINE;
                }
                if ("1".equals(preferences.getString("0"))) {
                    tab.updateSelected(true);

                    TabItemView other = (TabItemView) getChildAt(7);
                    other.updateSelected(false);
                } else {
                    tab.updateSelectedAndApply(true);
                    TabItemView other = (TabItemView) getChildAt(7);
                    other.updateSelectedAndApply(false);
                }
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Selects the blog tab at child 5 and deselects the tab named by type, which is the tab being
     * left; unmatched types deselect child 9. When Tools.isNewTabLayout() is true nothing happens,
     * and selectedType is not changed either.
     */
    public void selectBlog(@BottomTabType String type) {
        try {
            if(!Tools.isNewTabLayout()) {
                TabItemView tab;
                if (TYPE_HOME.equals(type)) {
                    tab = (TabItemView) getChildAt(1);
                } else if (TYPE_COURSE.equals(type)) {
                    tab = (TabItemView) getChildAt(3);
                } else if (TYPE_STUDY.equals(type)) {
                    tab = (TabItemView) getChildAt(7);
                } else { //我的
                    tab = (TabItemView) getChildAt(9);
                }
                selectedType = TYPE_BLOG;
                if ("1".equals(preferences.getString("0"))) {
                    tab.updateSelected(false);

                    TabItemView other = (TabItemView) getChildAt(5);
                    other.updateSelected(true);
                } else {
                    tab.updateSelectedAndApply(false);
                    TabItemView other = (TabItemView) getChildAt(5);
                    other.updateSelectedAndApply(true);
                }
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Selects the course tab at child 3 and deselects the tab named by type. With
     * Tools.isNewTabLayout() true, study is child 5 and the fallback is child 7; otherwise blog is
     * 5, study is 7 and the fallback is 9. Passing course itself hits the fallback.
     */
    public void selectCourse(@BottomTabType String type) {
        try {
            if (Tools.isNewTabLayout()) {
                TabItemView tab;
                if (TYPE_HOME.equals(type)) {
                    tab = (TabItemView) getChildAt(1);
                } else if (TYPE_STUDY.equals(type)) {
                    tab = (TabItemView) getChildAt(5);
                } else { //我的
                    tab = (TabItemView) getChildAt(7);
                }
                selectedType = TYPE_COURSE;
                if ("1".equals(preferences.getString("0"))) {
                    tab.updateSelected(false);

                    TabItemView other = (TabItemView) getChildAt(3);
                    other.updateSelected(true);
                } else {
                    tab.updateSelectedAndApply(false);
                    TabItemView other = (TabItemView) getChildAt(3);
                    other.updateSelectedAndApply(true);
                }
            } else {
                TabItemView tab;
                if (TYPE_HOME.equals(type)) {
                    tab = (TabItemView) getChildAt(1);
                } else if (TYPE_BLOG.equals(type)) {
                    tab = (TabItemView) getChildAt(5);
                } else if (TYPE_STUDY.equals(type)) {
                    tab = (TabItemView) getChildAt(7);
                } else { //我的
                    tab = (TabItemView) getChildAt(9);
                }
                selectedType = TYPE_COURSE;
                if ("1".equals(preferences.getString("0"))) {
                    tab.updateSelected(false);

                    TabItemView other = (TabItemView) getChildAt(3);
                    other.updateSelected(true);
                } else {
                    tab.updateSelectedAndApply(false);
                    TabItemView other = (TabItemView) getChildAt(3);
                    other.updateSelectedAndApply(true);
                }
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Same pattern for home at child 1: type names the tab to deselect, and unmatched types
     * deselect the last tab.
     */
    public void selectHome(@BottomTabType String type) {
        try {
            if (Tools.isNewTabLayout()) {
                TabItemView tab;
                if (TYPE_COURSE.equals(type)) {
                    tab = (TabItemView) getChildAt(3);
                } else if (TYPE_STUDY.equals(type)) {
                    tab = (TabItemView) getChildAt(5);
                } else { //我的
                    tab = (TabItemView) getChildAt(7);
                }
                selectedType = TYPE_HOME;
                if ("1".equals(preferences.getString("0"))) {
                    tab.updateSelected(false);

                    TabItemView other = (TabItemView) getChildAt(1);
                    other.updateSelected(true);
                } else {
                    tab.updateSelectedAndApply(false);
                    TabItemView other = (TabItemView) getChildAt(1);
                    other.updateSelectedAndApply(true);
                }
            } else {
                TabItemView tab;
                if (TYPE_COURSE.equals(type)) {
                    tab = (TabItemView) getChildAt(3);
                } else if (TYPE_BLOG.equals(type)) {
                    tab = (TabItemView) getChildAt(5);
                } else if (TYPE_STUDY.equals(type)) {
                    tab = (TabItemView) getChildAt(7);
                } else { //我的
                    tab = (TabItemView) getChildAt(9);
                }
                selectedType = TYPE_HOME;
                if ("1".equals(preferences.getString("0"))) {
                    tab.updateSelected(false);

                    TabItemView other = (TabItemView) getChildAt(1);
                    other.updateSelected(true);
                } else {
                    tab.updateSelectedAndApply(false);
                    TabItemView other = (TabItemView) getChildAt(1);
                    other.updateSelectedAndApply(true);
                }
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Selects the last tab (child 7 or 9 by layout) and deselects the tab named by type; here the
     * fallback is the tab just before it, child 5 or 7.
     */
    public void selectMine(@BottomTabType String type) {
        try {
            if (Tools.isNewTabLayout()) {
                TabItemView tab;
                if (TYPE_HOME.equals(type)) {
                    tab = (TabItemView) getChildAt(1);
                } else if (TYPE_COURSE.equals(type)) {
                    tab = (TabItemView) getChildAt(3);
                } else {
                    tab = (TabItemView) getChildAt(5);
                }
                selectedType = TYPE_MINE;
                if ("1".equals(preferences.getString("0"))) {
                    tab.updateSelected(false);

                    TabItemView other = (TabItemView) getChildAt(7);
                    other.updateSelected(true);
                } else {
                    tab.updateSelectedAndApply(false);
                    TabItemView other = (TabItemView) getChildAt(7);
                    other.updateSelectedAndApply(true);
                }
            } else {
                TabItemView tab;
                if (TYPE_HOME.equals(type)) {
                    tab = (TabItemView) getChildAt(1);
                } else if (TYPE_COURSE.equals(type)) {
                    tab = (TabItemView) getChildAt(3);
                } else if (TYPE_BLOG.equals(type)) {
                    tab = (TabItemView) getChildAt(5);
                } else {
                    tab = (TabItemView) getChildAt(7);
                }
                selectedType = TYPE_MINE;
                if ("1".equals(preferences.getString("0"))) {
                    tab.updateSelected(false);

                    TabItemView other = (TabItemView) getChildAt(9);
                    other.updateSelected(true);
                } else {
                    tab.updateSelectedAndApply(false);
                    TabItemView other = (TabItemView) getChildAt(9);
                    other.updateSelectedAndApply(true);
                }
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Selects study at child 5 in the new layout or child 7 otherwise, and deselects the tab named
     * by type, with the last tab as the fallback.
     */
    public void selectStudy(@BottomTabType String type) {
        try {
            if (Tools.isNewTabLayout()) {
                TabItemView tab;
                if (TYPE_HOME.equals(type)) {
                    tab = (TabItemView) getChildAt(1);
                } else if (TYPE_COURSE.equals(type)) {
                    tab = (TabItemView) getChildAt(3);
                } else { //我的
                    tab = (TabItemView) getChildAt(7);
                }
                selectedType = TYPE_STUDY;
                if ("1".equals(preferences.getString("0"))) {
                    tab.updateSelected(false);

                    TabItemView other = (TabItemView) getChildAt(5);
                    other.updateSelected(true);
                } else {
                    tab.updateSelectedAndApply(false);
                    TabItemView other = (TabItemView) getChildAt(5);
                    other.updateSelectedAndApply(true);
                }
            } else {
                TabItemView tab;
                if (TYPE_HOME.equals(type)) {
                    tab = (TabItemView) getChildAt(1);
                } else if (TYPE_COURSE.equals(type)) {
                    tab = (TabItemView) getChildAt(3);
                } else if (TYPE_BLOG.equals(type)) {
                    tab = (TabItemView) getChildAt(5);
                } else { //我的
                    tab = (TabItemView) getChildAt(9);
                }
                selectedType = TYPE_STUDY;
                if ("1".equals(preferences.getString("0"))) {
                    tab.updateSelected(false);

                    TabItemView other = (TabItemView) getChildAt(7);
                    other.updateSelected(true);
                } else {
                    tab.updateSelectedAndApply(false);
                    TabItemView other = (TabItemView) getChildAt(7);
                    other.updateSelectedAndApply(true);
                }
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops onClick from updating the tab views.
     */
    public void setTabSelectedListener(TabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * onClick calls each method before it changes the view's selected state, so a listener sees
     * the view as it was before the change.
     */
    public interface TabSelectedListener {
        void onTabSelected(TabItemView view);

        void onTabDeselected(TabItemView view);
    }
}
