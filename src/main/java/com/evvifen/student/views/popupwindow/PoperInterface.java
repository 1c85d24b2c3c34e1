/*
 * Contract for a titled popup with a container of content views: views can be added, inflated from
 * a layout or removed, the title set, and the popup shown against a root view or closed.
 */
package com.evvifen.student.views.popupwindow;

import android.view.View;

import androidx.annotation.LayoutRes;

public interface PoperInterface  {


    public void addView(View view);


    public void removeView(View view);


    public void removeViewAt(int position);


    public void addLayout(@LayoutRes int layoutRes);


    public void show(View root);


    public void setTitle(String title);


    public void dismiss();
}
