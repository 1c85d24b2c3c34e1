/*
 * Template base for bottom popups. The constructor inflates a root layout with a title and a
 * content container, asks the subclass hooks for title visibility, title text, content, size and
 * dismiss listener, and then builds a focusable PopupWindow. Because these abstract hooks run
 * inside the base constructor, the subclass's own fields are not yet assigned when they execute.
 * show places the window at the bottom of the root view's window and then dims the screen behind
 * it through the subclass's WindowManager.
 */
package com.evvifen.student.views.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.evvifen.student.R;

public abstract class PoperParent implements PoperInterface, PopupWindow.OnDismissListener {
    private final Context context;
    private PopupWindow popupWindow;
    private TextView titleView;
    private LinearLayout containerLayout;


    public PoperParent(Context context) {
        this.context=context;
        initViews();
    }


    /**
     * The order of steps matters: the container must be found before addView, or the content is
     * dropped by addView's null check, and setupPopupWindow must run before the sizing block.
     */
    private void initViews() {
        //加载根布局的View
        View rootView = LayoutInflater.from(context).inflate(R.layout.poper_root_layout, null);
        //找到标题
        titleView = rootView.findViewById(R.id.poper_root_title);
        //设置标题的可见性
        boolean visible = this.shouldShowTitle();
        // setTitle runs right after this and its result wins: a non-empty title makes the view
        // visible even when shouldShowTitle returned false.
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        //设置标题的内容
        this.setTitle(this.getTitle());
        //找到中间的容器
        containerLayout= rootView.findViewById(R.id.poper_root_container);
        //添加内容布局的视图
        addView(createContent());
        //创建PopupWindow
        setupPopupWindow(rootView);
        // A hook returning 0 falls back to a default: a width of 0 becomes MATCH_PARENT and a
        // height of 0 becomes WRAP_CONTENT. Other values, including the negative LayoutParams
        // constants, pass through unchanged.
        if (popupWindow != null) {
            int width = getPopupWidth();
            popupWindow.setWidth(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width);
            int height = getPopupHeight();
            popupWindow.setHeight(height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
        }
    }



    /**
     * 设置PopupWindow 的相关属性
     */
    private void setupPopupWindow(View rootView) {
        // Created without a size; initViews sets width and height right after this method returns.
        popupWindow = new PopupWindow(rootView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popup_anim_style);
        //解决输入法遮挡
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // A null listener from the hook leaves no dismiss listener set.
        PopupWindow.OnDismissListener listener = getDismissListener();
        if (listener != null) {
            popupWindow.setOnDismissListener(listener);
        }
    }



    /**
     * 获取当前Pop窗口的布局参数
     */
    private WindowManager.LayoutParams getWindowLayoutParams() {
        WindowManager windowManager = this.getWindowManager();
        WindowManager.LayoutParams wl = null;
        //获取当前Pop的视图
        if (windowManager != null) {
            View parent;
            if (Build.VERSION.SDK_INT >= 23) {
                parent = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                parent = (View) popupWindow.getContentView().getParent();
            }
            wl = (WindowManager.LayoutParams) parent.getLayoutParams();
        }
        return wl;
    }


    abstract PopupWindow.OnDismissListener getDismissListener();


    /**
     * Empty default used when a subclass returns this object as its dismiss listener.
     */
    @Override
    public void onDismiss() {
    }


    /**
     * May return null; dimming and position updates are then skipped.
     */
    abstract WindowManager getWindowManager();


    abstract boolean shouldShowTitle();


    abstract String getTitle();

    abstract View createContent();


    abstract int getPopupHeight();


    abstract int getPopupWidth();


    public Context getContext() {
        return context;
    }


    /**
     * Sets FLAG_DIM_BEHIND with a dim amount of 0.5 on the popup's own window params and pushes
     * them through updateViewLayout. It needs the popup to be showing, because the parent lookup
     * depends on the attached window.
     */
    public void dimBackground() throws Exception {
        WindowManager windowManager = getWindowManager();
        if (windowManager != null) {
            View parent;
            if (Build.VERSION.SDK_INT >= 23) {
                parent = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                parent = (View) popupWindow.getContentView().getParent();
            }
            WindowManager.LayoutParams wl = null;
            wl = (WindowManager.LayoutParams) parent.getLayoutParams();
            wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wl.dimAmount = 0.5f;   //背景透明度
            windowManager.updateViewLayout(parent, wl);
        }
    }


    /**
     * Safe to call before the title view exists. An empty or null title hides the view; any other
     * text shows it.
     */
    @Override
    public void setTitle(String title) {
        if (titleView != null) {
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * An out-of-range position throws inside the try and is only printed.
     */
    @Override
    public void removeViewAt(int position) {
        try {
            if (containerLayout != null) {
                containerLayout.removeViewAt(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inserting at index 0 puts each new view above earlier ones; adding A and then B gives the
     * order B, A.
     */
    @Override
    public void addView(View view) {
        if (view != null && containerLayout != null) {
            containerLayout.addView(view, 0);
        }
    }


    @Override
    public void removeView(View view) {
        try {
            if (containerLayout != null && view != null) {
                containerLayout.removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflated without a parent and inserted at index 0, the same as addView.
     */
    @Override
    public void addLayout(@LayoutRes int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, null, false);
        if (itemView != null && containerLayout != null) {
            containerLayout.addView(itemView, 0);
        }
    }


    /**
     * Does nothing when the popup is already showing or rootView is null, so repeated calls do not
     * dim the screen twice.
     */
    @Override
    public void show(View rootView) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            if (rootView != null) {
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                // A dimming failure is only printed; the popup stays shown.
                try {
                    dimBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    /**
     * Adds y to the window's current height and updates only if the result is not smaller. For
     * example, a height of 600 with y = 100 moves the window to top at height 700, while y = -50
     * leaves it unchanged. The x position is kept, the width becomes MATCH_PARENT, and needAnim is
     * not read.
     */
    public void updatePopupPosition(float top, int y, boolean needAnim) {
        WindowManager.LayoutParams wp = getWindowLayoutParams();
        if (wp != null) {
            int height = wp.height;
            int newHeight = height + y;
            if (newHeight >=height) {
                popupWindow.update(wp.x, (int) top, ViewGroup.LayoutParams.MATCH_PARENT, newHeight, false);
            }
        }
    }
}
