/*
 * Full-screen image viewer. The constructor inflates a layout holding a PhotoView, starts a Glide
 * load of imageUrl into it, and wraps it in a PopupWindow that fills the screen over a translucent
 * dark backdrop. show centers the window over the anchor's window. Tapping the image, or touching
 * outside, closes it.
 */
package com.evvifen.student.views.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ImgPopupWindow {

    private Context context;
    /**
     * Must be set before createContentView runs, because that method reads it when it starts the
     * load.
     */
    private String imageUrl;
    private PopupWindow popupWindow;


    public ImgPopupWindow(Context context, String imageUrl) {
        this.context = context;
        this.imageUrl = imageUrl;
        View contentView = createContentView(context);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true); // 设置PopupWindow可聚焦
        popupWindow.setOutsideTouchable(true); // 设置PopupWindow外部可点击
        // The color is ARGB: black with an alpha of 0x50, which is 80 of 255.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x50000000)); // 设置半透明背景
    }


    private View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_image_layout, null);
        PhotoView iv_img = view.findViewById(R.id.iv_img);
        // centerInside scales the image down to fit without cropping; the gray placeholder shows
        // until the load finishes.
        Glide.with(context).load(imageUrl)
                .apply(new RequestOptions().centerInside().placeholder(new ColorDrawable(Color.GRAY)))
                .into(iv_img);
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return view;
    }


    public boolean isShowing() {
        return popupWindow.isShowing();
    }


    /**
     * The anchor only supplies the window to attach to; the position comes from Gravity.CENTER
     * with zero offsets.
     */
    public void show(View anchorView) {
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0); // 在屏幕中央显示PopupWindow
    }


    /**
     * The guard makes repeated calls, and calls when the window is not showing, harmless.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();  // 隐藏PopupWindow
        }
    }

}
