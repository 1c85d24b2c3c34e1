/*
 * Handles the two buttons of a confirm dialog. OK passes the link of the AdvertiseURL given at
 * construction to the holder's downloadAPK, and cancel does nothing.
 */
package com.evvifen.student.adapter;

import com.evvifen.student.beans.Advertise;
import com.evvifen.student.views.dialog.ConfirmDialog;

/**
 * Answer of the older featured banner's mobile-data dialog: OK downloads the advert's APK, cancel
 * leaves it.
 */
class CouponTextWatcher implements ConfirmDialog.Callback {
    private final FeaturedAdvertiseViewHolder holder;
    private final Advertise.AdvertiseURL advUrl;

    CouponTextWatcher(FeaturedAdvertiseViewHolder holder, Advertise.AdvertiseURL advUrl) {
        this.holder = holder;
        this.advUrl = advUrl;
    }

    @Override
    public void onClickOKButton() {
        // The link is read only when OK is pressed, so no download starts unless the user
        // confirms.
        holder.downloadAPK(advUrl.getLink());
    }

    @Override
    public void onClickCancelButton() {
    }
}
