/*
 * Bottom sheet offering three buttons: camera, album and cancel. It builds an anonymous
 * PoperParent with no title, full width and wrapped height, this choice view as content, and the
 * subclass's Activity window manager, which is used to dim behind the sheet. Button clicks go
 * through onClick to the OnChoiceItemListener. Only the cancel button closes the sheet itself, so
 * after a camera or album choice the caller must call dismiss. Subclasses supply getActivity.
 */
package com.evvifen.student.views.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class PoperChoicePic implements View.OnClickListener {

    /**
     * Created once in the constructor; show and dismiss delegate to it.
     */
    private final PoperParent parent;
    private OnChoiceItemListener choiceListener;


    public interface OnChoiceItemListener {

        void onChooseFromCamera();

        void onChooseFromLocal();

        void onCancel();
    }


    /**
     * PoperParent's constructor calls these overrides while building itself, so createContent runs
     * before parent is assigned. getActivity is reached only from show and updatePopupPosition,
     * not during construction.
     */
    public PoperChoicePic(final Context context) {
        parent = new PoperParent(context) {
            @Override
            WindowManager getWindowManager() {
                return PoperChoicePic.this.getActivity().getWindowManager();
            }

            @Override
            boolean shouldShowTitle() {
                return false;
            }

            @Override
            PopupWindow.OnDismissListener getDismissListener() {
                // Returns the PoperParent itself, whose onDismiss is empty, so closing the sheet
                // triggers no extra work.
                return this;
            }

            @Override
            String getTitle() {
                // A null title makes setTitle hide the title view, which matches the false
                // returned by shouldShowTitle.
                return null;
            }

            @Override
            View createContent() {
                return createChoiceView(context);

            }

            @Override
            int getPopupHeight() {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            }


            @Override
            int getPopupWidth() {
                return ViewGroup.LayoutParams.MATCH_PARENT;
            }
        };
    }

    /**
     * The camera and album branches only notify, leaving the sheet open; the cancel branch closes
     * it before notifying.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choice_pic_from_camera_btn:       //拍照
                if (choiceListener != null) {
                    choiceListener.onChooseFromCamera();
                }
                break;
            case R.id.choice_pic_from_local_btn:        //相册
                if (choiceListener != null) {
                    choiceListener.onChooseFromLocal();
                }
                break;
            case R.id.cancel_choice_pic_btn:            //取消
                parent.dismiss();
                if (choiceListener != null) {
                    choiceListener.onCancel();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Must return a live Activity whenever show runs, because dimming goes through its
     * WindowManager.
     */
    public abstract Activity getActivity();


    /**
     * 显示
     */
    public void show(View rootView) {
        // Does nothing if rootView is null or the sheet is already showing.
        parent.show(rootView);
    }


    /**
     * The outer instance is the click handler for all three buttons, so every tap goes through
     * onClick.
     */
    private View createChoiceView(Context context) {
        View view= LayoutInflater.from(context).inflate(R.layout.pop_layout_choice_pic_layout,null,false);
        //相机
        view.findViewById(R.id.choice_pic_from_camera_btn).setOnClickListener(this);
        //相册
        view.findViewById(R.id.choice_pic_from_local_btn).setOnClickListener(this);
        //取消
        view.findViewById(R.id.cancel_choice_pic_btn).setOnClickListener(this);
        return view;
    }


    public void dismiss() {
        if (parent != null)
            parent.dismiss();
    }


    /**
     * With no listener set, only the cancel button still has an effect, which is closing the
     * sheet.
     */
    public void setChoiceItemListener(OnChoiceItemListener listener) {
        choiceListener = listener;
    }

}
