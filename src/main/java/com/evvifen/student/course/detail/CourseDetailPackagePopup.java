/*
 * show inflates the popup into the given parent, fills its title with the formatted count and
 * commits a PackageListFragment into its frame; dismiss undoes both, the fragment first and then
 * the view. Only one popup exists at a time, because show always dismisses any earlier one first.
 * The host is told only when the user closes the popup, not when show replaces an earlier one.
 */
package com.evvifen.student.course.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evvifen.student.R;
import com.evvifen.student.course_package.PackageListFragment;
import com.evvifen.student.utils.ui.ShareTool;
import com.evvifen.student.views.popup.CoursePackageView;

/**
 * The older course tab's package popup: laid over the given parent (the window's decor view), it
 * holds the main PackageListFragment with the packages that hold the course, and their count as
 * title. A tap beside the list closes it, and the host hears that.
 */
class CourseDetailPackagePopup implements CoursePackageView, View.OnClickListener {
    private final ShareTool.SharePopListener host;
    private final FragmentActivity activity;
    private final boolean needDecoration;
    /**
     * Non-null exactly while a popup is attached; dismiss uses it to tell whether there is
     * anything to remove.
     */
    private View popupView;

    CourseDetailPackagePopup(ShareTool.SharePopListener host, FragmentActivity activity, boolean needDecoration) {
        this.host = host;
        this.activity = activity;
        this.needDecoration = needDecoration;
    }

    @Override
    public void show(String courseId, String lecturerId, String count, View parent) {
        dismiss();
        // Inflated with attachToRoot false so that parent's layout params apply, and added
        // explicitly below. parent must be a ViewGroup for both casts.
        popupView = LayoutInflater.from(activity).inflate(R.layout.pop_course_package, (ViewGroup) parent, false);
        ((TextView) popupView.findViewById(R.id.pop_course_package_title)).setText(
                activity.getString(R.string.course_package_count_format, count));
        // The listener is on the popup's root, so taps that reach the root rather than the list
        // close it.
        popupView.setOnClickListener(this);
        ((ViewGroup) parent).addView(popupView);
        // The target frame lives inside the popup, so the popup is added to parent before this
        // commit and the container exists when the transaction runs.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.pop_course_package_content_frag,
                        PackageListFragment.newInstance(courseId, lecturerId, needDecoration))
                .commit();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Called after dismiss, so the host hears about the close once the popup is already gone.
        host.clearHostState();
    }

    private void dismiss() {
        if (popupView != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment packages = fragmentManager.findFragmentById(R.id.pop_course_package_content_frag);
            if (packages != null) {
                // The fragment is removed before its container leaves the view tree, so it does
                // not stay in the manager tied to a detached frame.
                fragmentManager.beginTransaction().remove(packages).commit();
            }
            ((ViewGroup) popupView.getParent()).removeView(popupView);
            popupView = null;
        }
    }
}
