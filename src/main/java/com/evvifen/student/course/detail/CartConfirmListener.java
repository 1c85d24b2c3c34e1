/*
 * A dialog callback kept as its own class. It reads the fragment's courseId at tap time, so it
 * always uses the course on screen at that moment.
 */
package com.evvifen.student.course.detail;

import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.dialog.ConfirmDialog;

/**
 * The older course tab's "added to the cart" dialog: OK opens the cart, cancel stays on the course.
 */
class CartConfirmListener implements ConfirmDialog.Callback {
    private final CourseDetailTabFragment fragment;

    CartConfirmListener(CourseDetailTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickOKButton() {
        // The fragment may already be detached when the user taps OK, and getActivity is then
        // null; in that case the cart is not opened.
        if (fragment.getActivity() != null) {
            IntentUtils.openCart(fragment.getActivity(), fragment.courseId, false);
        }
    }

    /**
     * Cancel does nothing here, which leaves the user on the course.
     */
    @Override
    public void onClickCancelButton() {
    }
}
