/*
 * Bottom navigation tab item that maps a type string to four drawables. The four drawables are the
 * selected and unselected forms for the activity state and for the animated and static state. The
 * accepted types are "course", "blog", "study", "mine" and "home", and any other string falls back
 * to the home drawables. The name is returned as given.
 */
package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

import com.evvifen.student.R;
import com.evvifen.student.views.TabItem;

/**
 * Kept through code shrinking so members reached by reflection stay present.
 */
@Keep
public class BottomTab implements TabItem {
    private String name;
    private String type;

    public BottomTab(String name, String type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public int getActivityRes() {
        // type must not be null, because switching on a null String throws NullPointerException.
        // Every type not listed falls to the default branch, which shares the "home" drawables.
        switch (type) {
            case "course":
                return R.drawable.new_double_second_select;
            case "blog":
                return R.drawable.new_double_third_select;
            case "study":
                return R.drawable.new_double_four_select;
            case "mine":
                return R.drawable.new_double_five_select;
            case "home":
            default:
                return R.drawable.new_double_first_select;
        }
    }

    @Override
    public int getActivityUnRes() {
        switch (type) {
            case "course":
                return R.drawable.new_double_second_unselect;
            case "blog":
                return R.drawable.new_double_third_unselect;
            case "study":
                return R.drawable.new_double_four_unselect;
            case "mine":
                return R.drawable.new_double_five_unselect;
            case "home":
            default:
                return R.drawable.new_double_first_unselect;
        }
    }

    /**
     * All four switches must list the same types; a type added to only some of them would mix its
     * own icons with the home fallback.
     */
    @Override
    public int getAnimateRes() {
        switch (type) {
            case "course":
                return R.drawable.ic_main_second_selected;
            case "blog":
                // "blog" uses the "six" drawables here and in getStaticRes, but "third" ones in
                // the activity pair.
                return R.drawable.ic_main_six_selected;
            case "study":
                return R.drawable.ic_main_four_selected;
            case "mine":
                return R.drawable.ic_main_five_selected;
            case "home":
            default:
                return R.drawable.ic_main_first_selected;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getStaticRes() {
        switch (type) {
            case "course":
                return R.drawable.ic_main_second_unselected;
            case "blog":
                return R.drawable.ic_main_six_unselected;
            case "study":
                return R.drawable.ic_main_four_unselected;
            case "mine":
                return R.drawable.ic_main_five_unselected;
            case "home":
            default:
                return R.drawable.ic_main_first_unselected;
        }
    }

    @Override
    public String getTabType() {
        return type;
    }

    /**
     * Returns the same value as getTabType.
     */
    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
