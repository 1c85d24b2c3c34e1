/*
 * PagerAdapter whose pages are the ImageViews of a given list, and whose page key is each
 * ImageView itself.
 */
package com.evvifen.student.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of the older featured banner: one advert image per page.
 */
class AdvertiseViewPagerAdapter extends PagerAdapter {
    private final ArrayList<ImageView> images;

    AdvertiseViewPagerAdapter(ArrayList<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // An ImageView can have only one parent, so it must be detached before it is added here;
        // it is returned as the page key for isViewFromObject.
        container.addView(images.get(position));
        return images.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, and the image stays in the list so it
        // can be added again.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by identity, since the page key is the view itself.
        return view == object;
    }
}
