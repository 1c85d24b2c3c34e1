/*
 * Sets up sharing to WeChat, WeChat moments, QQ and QZone through the Umeng social SDK, then opens
 * a share dialog. The constructor registers each platform's handler against the Activity.
 * setShareContent builds one content object per platform from the same title, text, image and
 * link, registers it on the controller, and shows the dialog.
 */
package com.evvifen.student.utils;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareBean {
	/**
	 * Controller from UMServiceFactory under the descriptor "com.umeng.share". Each setShareMedia
	 * call below registers one platform's content on it.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	Activity mAct;
	SharePopListener mSharePopListener;
	
	public ShareBean(Activity act){
		mAct = act;
		configPlatforms();
	}
	
	public void configPlatforms(){
		addQQQZonePlatform();
		addWXPlatform();
	}
	
	private void addWXPlatform() {
		UMWXHandler wxHandler = new UMWXHandler(mAct,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();
		
		UMWXHandler wxCircleHandler = new UMWXHandler(mAct,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
		// setToCircle marks this second handler as the moments target, so both WeChat destinations
		// get registered.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	private void addQQQZonePlatform() {
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mAct, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mAct,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
	}
	
	public void setShareContent(String title,String shareContent,String iconUrl,String webUrl){
	
		
		// A single image built from iconUrl is reused for all four platforms.
		UMImage imageContent = new UMImage(mAct, iconUrl);
		
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(webUrl);
		weixinContent.setShareImage(imageContent);
		mController.setShareMedia(weixinContent);
		
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent);
		circleMedia.setTitle(title);
		circleMedia.setShareImage(imageContent);
		circleMedia.setTargetUrl(webUrl);
		mController.setShareMedia(circleMedia);
		
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(title);
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(webUrl);
		qzone.setShareImage(imageContent);
		mController.setShareMedia(qzone);
		
		QQShareContent qqShareContent = new QQShareContent();  
		qqShareContent.setTitle(title);  
		qqShareContent.setShareContent(shareContent);  
		qqShareContent.setShareImage(imageContent); 
		qqShareContent.setTargetUrl(webUrl);  
		mController.setShareMedia(qqShareContent);
		
		postShare();
	}

	public void postShare() {
		// The dialog receives this bean and is anchored to the Activity's decor view, so the
		// Activity must already have a window.
		new ShareDialogHelper(this,mAct).show(mAct.getWindow().getDecorView());
	}
	
	public interface SharePopListener{
		void onSharePopDismiss();
	}
	
	public void setSharePopListener(SharePopListener l){
		mSharePopListener = l;
	}
}
