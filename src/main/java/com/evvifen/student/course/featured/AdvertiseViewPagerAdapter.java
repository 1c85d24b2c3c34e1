/*
 * Pager adapter for an image banner. It shows one prebuilt RelativeLayout per page and counts
 * pages by the size of the image list. Pages are added to the container when instantiated and
 * removed when destroyed, and the layout object itself serves as the page key.
 */
package com.evvifen.student.course.featured;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

class AdvertiseViewPagerAdapter extends PagerAdapter {
    private ArrayList<ImageView> images = new ArrayList<>();
    private ArrayList<RelativeLayout> layouts = new ArrayList<>();

    AdvertiseViewPagerAdapter(ArrayList<ImageView> images, ArrayList<RelativeLayout> layouts) {
        this.images = images;
        this.layouts = layouts;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count comes from images, but pages are taken from layouts, so layouts needs at
        // least as many entries as images.
        return images.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same layout instance is reused each time, so it must have no parent when this runs.
        // destroyItem removing it is what allows a later re-add.
        container.addView(layouts.get(position));
        return layouts.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page matches a view only when it is that exact layout instance.
        return view == object;
    }
}
