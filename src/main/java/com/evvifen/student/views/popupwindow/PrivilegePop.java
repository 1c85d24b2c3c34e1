/*
 * Shows a popup listing course privileges, one row per PrivilegePayEntity, each with an optional
 * image, a title and a description. The constructor stores the list and wraps an anonymous
 * PoperParent whose createContent calls buildView to inflate the container and append the rows.
 * The caller's dismiss listener is handed straight through. Subclasses supply getActivity for the
 * window manager, and show displays the popup against a parent view.
 */
package com.evvifen.student.views.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.course.detail.CourseDesc;

import java.util.List;

public abstract class PrivilegePop {
    private final PoperParent popup;

    public PrivilegePop(final Context context,
                        List<CourseDesc.PrivilegePayEntity> privileges,
                        final PopupWindow.OnDismissListener dismissListener) {
        // Assigned before PoperParent is constructed, so buildView already sees the list whenever
        // createContent runs.
        this.privileges = privileges;
        popup = new PoperParent(context) {
            @Override
            WindowManager getWindowManager() {
                return PrivilegePop.this.getActivity().getWindowManager();
            }

            @Override
            PopupWindow.OnDismissListener getDismissListener() {
                return dismissListener;
            }

            @Override
            View createContent() {
                return buildView(context);
            }

            @Override
            int getPopupHeight() {
                return 0;
            }

            @Override
            String getTitle() {
                return null;
            }

            @Override
            int getPopupWidth() {
                return 0;
            }

            @Override
            boolean shouldShowTitle() {
                return false;
            }
        };
    }

    /**
     * 返回弹窗所在的Activity
     */
    public abstract Activity getActivity();

    private final List<CourseDesc.PrivilegePayEntity> privileges;


    private View buildView(Context context) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.course_privilege_detail_layout, null);
        LinearLayout root = (LinearLayout) view.findViewById(R.id.privilege_detail_root);
        // A null or empty list yields the bare container layout with no rows.
        if (privileges == null || privileges.size() == 0) {
            return view;
        }
        for (CourseDesc.PrivilegePayEntity privilege : privileges) {
            View layout =
                    LayoutInflater.from(context).inflate(R.layout.privilege_detail_item, null);
            ImageView iv = (ImageView) layout.findViewById(R.id.privilege_iv);
            TextView tvPrivilege = (TextView) layout.findViewById(R.id.privilege_title);
            TextView tvContent = (TextView) layout.findViewById(R.id.privilege_content);
            String url = privilege.getImgUrl();
            // Glide loads only non-empty URLs; otherwise the row's image view keeps whatever the
            // item layout gives it.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context).load(url).into(iv);
            }
            tvPrivilege.setText(privilege.getPrivilege());
            tvContent.setText(privilege.getPrivilegeContent());
            // Each row fills the root's width and wraps its height, stacked in the order of the
            // list.
            root.addView(layout,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    public void show(View parent) {
        popup.show(parent);
    }

}
