/*
 * Wraps the UMeng social SDK for sharing from an Activity in two ways. The setShareContent
 * variants build a web link card (title, description, thumbnail, URL) into a ShareAction and pass
 * it to postShare. postShare shows a ShareComponentPop where the user picks a platform; that pick
 * goes to the OnShareTypeListener, and the popup's dismiss goes to the listener from
 * setSharePopListener. The share*Wx* methods skip the popup, set the platform themselves, call
 * share() at once and report through the UMShareListener passed in.
 */
package com.evvifen.student.utils.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.PopupWindow;

import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.views.popupwindow.ShareComponentPop;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareTool {
    private Activity mAct;
    private OnShareTypeListener onShareTypeListener;
    /**
     * The popup does not receive this field directly: its overridden getOnDismissListener reads
     * the field when asked, so it must be set before then, and the later of the two
     * setSharePopListener calls wins.
     */
    private PopupWindow.OnDismissListener mSharePopListener;

    public ShareTool(Activity act) {
        this.mAct = act;
    }

    public void postShare(ShareAction action) {
        // Drops the call when NoDoubleClickUtils reports a fast repeat tap, so a double tap opens
        // one popup, not two.
        if (NoDoubleClickUtils.isFastDoubleClick())
            return;
        // The anonymous subclass answers the popup's queries for the Activity and the dismiss
        // listener from this tool's fields.
        ShareComponentPop shareComponentPop = new ShareComponentPop(mAct, action){

            @Override
            public PopupWindow.OnDismissListener getOnDismissListener() {
                return mSharePopListener;
            }

            @Override
            public Activity getActivity() {
                return mAct;
            }
        };
        shareComponentPop.setShareListener(new ShareComponentPop.OnShareMethodListener() {
            @Override
            public void onShareMethodSelected(SHARE_MEDIA media) {
                // A platform pick is dropped silently when no OnShareTypeListener has been set.
                if (onShareTypeListener != null){
                    onShareTypeListener.onShareTypeSelected(media);
                }
            }
        });
        shareComponentPop.showAt(mAct.getWindow().getDecorView());
    }

    public void setOnShareTypeListener(OnShareTypeListener onShareTypeListener) {
        this.onShareTypeListener = onShareTypeListener;
    }

    public interface OnShareTypeListener {
        void onShareTypeSelected(SHARE_MEDIA media);
    }

    /**
     * The thumbnail is loaded from the image URL, and the UMWeb card is the only media attached to
     * the action.
     */
    public void setShareContent(String title, String desc, String imgUrl, String shareUrl) {
        UMImage image = new UMImage(mAct, imgUrl);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setDescription(desc);
        web.setThumb(image);
        ShareAction action = new ShareAction(mAct);
        action.withMedia(web);
        postShare(action);
    }

    public void setShareContentLocalImg(String title, String desc, int imgId, String shareUrl) {
        UMImage image = new UMImage(mAct, imgId);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setDescription(desc);
        web.setThumb(image);
        ShareAction action = new ShareAction(mAct);
        action.withMedia(web);
        postShare(action);
    }

    /**
     * Builds the same card as setShareContentLocalImg, with the thumbnail taken from a drawable
     * resource id.
     */
    public void setShareContent(String title, String desc, int imgId, String shareUrl) {
        UMImage image = new UMImage(mAct, imgId);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setDescription(desc);
        web.setThumb(image);
        ShareAction action = new ShareAction(mAct);
        action.withMedia(web);
        postShare(action);
    }

    public void setSharePopListener(PopupWindow.OnDismissListener mSharePopListener) {
        this.mSharePopListener = mSharePopListener;
    }

    /** Older course tab: told when the share popup closes. */
    public void setSharePopListener(final SharePopListener listener) {
        setSharePopListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener is dereferenced only at dismiss time, so a null passed here fails
                // then, not at this call.
                listener.clearHostState();
            }
        });
    }

    public interface SharePopListener {
        void clearHostState();
    }

    public void shareH5ImgToWx(String imgUrl, String thumbImgUrl,UMShareListener listener){
        // The full image comes from imgUrl, and a second UMImage from thumbImgUrl serves as its
        // thumbnail; the platform is always WeChat.
        UMImage image = new UMImage(mAct, imgUrl);
        image.setThumb(new UMImage(mAct,thumbImgUrl));

        ShareAction action = new ShareAction(mAct);
        action.setPlatform(SHARE_MEDIA.WEIXIN);
        action.withMedia(image);
        action.setCallback(listener);
        action.share();
    }

    public void shareH5ImgToWxBase64(String type,Bitmap base64File,UMShareListener listener){
        UMImage image = new UMImage(mAct, base64File);
        // The bitmap doubles as its own thumbnail.
        image.setThumb(image);

        ShareAction action = new ShareAction(mAct);
        // Type strings choose the target: 朋友圈 gives WEIXIN_CIRCLE, QQ gives QQ and QQ空间 gives
        // QZONE. Anything else falls back to WEIXIN, and so does null, because equals is called on
        // the literal.
        if ("朋友圈".equals(type)) {
           action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if("QQ".equals(type)) {
            action.setPlatform(SHARE_MEDIA.QQ);
        } else if("QQ空间".equals(type)) {
            action.setPlatform(SHARE_MEDIA.QZONE);
        } else {
            action.setPlatform(SHARE_MEDIA.WEIXIN);

        }

        action.withMedia(image);
        action.setCallback(listener);
        action.share();
    }
    public void shareImgToWx(File imgUrl, String thumbImgUrl, UMShareListener listener){
        UMImage image = new UMImage(mAct, imgUrl);
        image.setThumb(new UMImage(mAct,thumbImgUrl));
        ShareAction action = new ShareAction(mAct);
        action.setPlatform(SHARE_MEDIA.WEIXIN);
        action.withMedia(image);
        action.setCallback(listener);
        action.share();
    }

    public void shareImgToWxOrWxCircle(Bitmap imgBmp, SHARE_MEDIA shareWay, UMShareListener listener){
        UMImage image = new UMImage(mAct, imgBmp);
        image.setThumb(image);
        ShareAction action = new ShareAction(mAct);
        // The caller picks the platform, so any SHARE_MEDIA value is accepted here.
        action.setPlatform(shareWay);
        action.withMedia(image);
        action.setCallback(listener);
        action.share();
    }
}
