/*
 * Holds a private copy of the banner items. Through a package-private setter, the banner view
 * registers the single listener that notifyDataChanged calls.
 */
package com.evvifen.student.views.rollupAds;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the items rolled by a {@link VerticalBannerView}: creates an item view and binds one
 * datum to it.
 */
public abstract class BaseBannerAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> datas = new ArrayList<>();
    private OnDataChangedListener onDataChangedListener;

    public BaseBannerAdapter(List<T> datas) {
        if (datas != null) {
            // Copied, so later changes to the caller's list never reach the banner; setData is the
            // way to replace the items.
            this.datas.addAll(datas);
        }
    }

    /** Replaces the items and restarts the banner with them. */
    public void setData(List<T> newDatas) {
        datas.clear();
        if (newDatas != null) {
            datas.addAll(newDatas);
        }
        notifyDataChanged();
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException outside 0 to getCount minus one, as ArrayList does.
        return datas.get(position);
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }

    public void notifyDataChanged() {
        // With no registered listener, the change notice is dropped.
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    /** Creates a view for one item. */
    public abstract View createItemView(VerticalBannerView parent);

    /** Shows data in a view made by createItemView. */
    public abstract void bindItemView(View view, T data);
}
