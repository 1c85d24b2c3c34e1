/*
 * Shows a share board with four share targets and a cancel button, and drives a ShareAction
 * supplied by the caller. It does not extend PopupWindow: an anonymous PoperParent built in the
 * constructor hosts the board at full width and content height with no title, and takes its
 * dismiss listener and window manager from the subclass's two abstract methods. A tap is debounced
 * through a timestamp kept in Constant and checked for the target app being installed. It then
 * sets the platform on the ShareAction, starts the share, dismisses the board and tells the
 * optional listener which platform was chosen.
 */
package com.evvifen.student.views.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class ShareComponentPop implements View.OnClickListener{
    private final PoperParent parent;
    private final Context context;
    /**
     * Reused for every share; shareVia overwrites its platform and callback each time, so the most
     * recent share owns the callback.
     */
    private final ShareAction shareAction;
    private OnShareMethodListener shareListener;

    protected ShareComponentPop(Context context, ShareAction shareAction){
        this.context = context;
        this.shareAction = shareAction;
        // createContent inflates the board through createBoardView, which registers this object as
        // the click handler for all five buttons.
        parent = new PoperParent(context){
            @Override
            public boolean shouldShowTitle() {
                return false;
            }

            @Override
            View createContent() {
                return createBoardView(context);
            }

            @Override
            String getTitle(){
                return null;
            }

            @Override
            public PopupWindow.OnDismissListener getDismissListener() {
                return getOnDismissListener();
            }

            @Override
            WindowManager getWindowManager() {
                // Calls the subclass's getActivity, which must return a live Activity whenever the
                // parent asks for its window manager.
                return getActivity().getWindowManager();
            }

            @Override
            int getPopupWidth() {
                return ViewGroup.LayoutParams.MATCH_PARENT;
            }

            @Override
            int getPopupHeight() {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        };
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Example: with the last accepted tap at 1000 ms, a tap at 1300 is dropped (300 < 500).
        // Because a dropped tap does not update the stored time, a tap at 1550 is accepted. The
        // stored time lives in Constant, so it is shared by every instance.
        long clickTime = System.currentTimeMillis();
        if ((clickTime - Constant.shareCompLastClickTime) < 500L) {
            // Each early return tracks the click first, so every tap is tracked once, dropped ones
            // included.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        Constant.shareCompLastClickTime = clickTime;
        switch (v.getId()) {
            case R.id.wechat:
                // Both WeChat targets use this installed check; when it fails, a toast is shown
                // and nothing is shared or reported.
                if(!CheckUtils.isWeChatInstalled(CtoApplication.getInstance())){
                    CtoApplication.getInstance().showCenterToast(context.getString(R.string.not_installed_wx));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return ;
                }
                shareVia(SHARE_MEDIA.WEIXIN);
                // The listener is called after shareVia has started the share and dismissed the
                // board, so it learns the chosen platform, not the share's outcome.
                if(null != shareListener)
                    shareListener.onShareMethodSelected(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.wechat_circle:

                if(!CheckUtils.isWeChatInstalled(CtoApplication.getInstance())){
                    CtoApplication.getInstance().showCenterToast(context.getString(R.string.not_installed_wx));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return ;
                }

                shareVia(SHARE_MEDIA.WEIXIN_CIRCLE);
                if(null != shareListener)
                    shareListener.onShareMethodSelected(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.qq:
                // QQ and QZone both require this same package to be installed.
                if(!CheckUtils.isAppInstalled(context,"com.tencent.mobileqq")){
                    CtoApplication.getInstance().showCenterToast(context.getString(R.string.not_installed_qq));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return ;
                }
                shareVia(SHARE_MEDIA.QQ);
                if(null != shareListener)
                    shareListener.onShareMethodSelected(SHARE_MEDIA.QQ);
                break;
            case R.id.qzone:

                if(!CheckUtils.isAppInstalled(context, "com.tencent.mobileqq")){
                    CtoApplication.getInstance().showCenterToast(context.getString(R.string.not_installed_qq));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return ;
                }
                shareVia(SHARE_MEDIA.QZONE);
                if(null != shareListener)
                    shareListener.onShareMethodSelected(SHARE_MEDIA.QZONE);
                break;
            // Cancel dismisses the board without calling the share listener.
            case R.id.share_custom_board_cancel:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    abstract public PopupWindow.OnDismissListener getOnDismissListener();

    abstract public Activity getActivity();

    public void showAt(View target){
        parent.show(target);
    }

    public void setShareListener(OnShareMethodListener listener){
        shareListener = listener;
    }

    private View createBoardView(Context context){
        View boardView = LayoutInflater.from(context).inflate(R.layout.custom_board,null,false);
        boardView.findViewById(R.id.wechat).setOnClickListener(this);
        boardView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        boardView.findViewById(R.id.qq).setOnClickListener(this);
        boardView.findViewById(R.id.qzone).setOnClickListener(this);
        boardView.findViewById(R.id.share_custom_board_cancel).setOnClickListener(this);

        return boardView;
    }

    /**
     * The callback set here replaces any from an earlier share; every callback except onStart
     * dismisses the board.
     */
    private void shareVia(SHARE_MEDIA method) {

        shareAction.setPlatform(method);
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {

            }

            @Override
            public void onResult(SHARE_MEDIA shareMedia) {
                dismiss();
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                try {
                    // Wrapped so that a failure while showing the toast still lets the dismiss
                    // below run.
                    CtoApplication.getInstance().showCenterToast(throwable.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                dismiss();
            }
        });
        this.shareAction.share();

        // Dismisses as soon as share() returns, without waiting for a callback; the callbacks call
        // dismiss again when they fire.
        dismiss();
    }

    /**
     * Delegates to the hosting parent; called by the cancel button, by shareVia and by the share
     * callbacks.
     */
    public void dismiss(){
        if(null != parent)
            parent.dismiss();
    }

    /**
     * Implemented by callers that want to know which platform was picked.
     */
    public interface OnShareMethodListener{
        public void onShareMethodSelected(SHARE_MEDIA method);
    }

}
