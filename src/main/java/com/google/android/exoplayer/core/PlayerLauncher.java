/*
 * Starts playback of a Chapter, either from its downloaded file or from links fetched by
 * ChapterLinkRequest. Entry points first store mIsFromRecord, which both intent builders read,
 * then branch on chapter state 3. Local chapters get a PlayerActivity intent at once; others
 * trigger a link request, with a loading dialog unless in small-window mode. A reply's lowUrl,
 * highUrl and decrypted key become an M3u8, which is either started as an activity or passed to
 * OnSmallPlayerListener. The listener constructor instead routes resolved links through
 * OnRemoteResourceGetListener after a Wi-Fi/mobile-data check. Failures close the loading dialog
 * and show tip dialogs.
 */
package com.google.android.exoplayer.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evvifen.student.R;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.ConfirmDialog.Callback;
import com.evvifen.student.views.dialog.ConfirmDialog.KeyBackCallBack;
import com.evvifen.student.dialog.DialogListeners;
import com.evvifen.student.dialog.DialogListeners.OkClickListener;
import com.evvifen.student.dialog.DialogUtils;
import com.evvifen.student.views.dialog.DialogLoading;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.security.crypto.key.KeyDecryptor;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.dao.BusinessCallback;
import com.evvifen.student.dao.request.ChapterLinkRequest;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.NumberUtils;
import com.evvifen.student.utils.PlayerIntentUtils;
import com.google.android.exoplayer.core.VideoSource.M3u8;
import com.evvifen.student.player.PlayerActivity;

import org.json.JSONObject;

/**
 * 播放器启动器
 * @note 包含请求URL和启动播放器
 * 
 */
public class PlayerLauncher {
	/**
	 * Context used to build intents, read string resources, show every dialog and, outside
	 * small-window mode, start PlayerActivity.
	 */
	Context mAct;
	/**
	 * When true, no loading dialog is shown and startPlayer hands the intent to
	 * mSmallPlayerListener instead of calling startActivity.
	 */
	private boolean mSmallWindow;
	/**
	 * Copied into every player intent as is_from_study_record, so each entry point sets it before
	 * any intent is built.
	 */
	private boolean mIsFromRecord;
	/**
	 * Receives prepared intents in small-window mode; when null, the prepared intent is dropped.
	 */
	private OnSmallPlayerListener mSmallPlayerListener; 
	
	/**
	 * Plain launcher with no listeners and no small-window mode, so remote playback starts the
	 * activity directly.
	 */
	public PlayerLauncher(Context act) {
		mAct = act;
	}

	/**
	 * Pass smallWindow true so that intents go to the listener rather than to startActivity.
	 */
	public PlayerLauncher(Context context, boolean smallWindow, OnSmallPlayerListener smallPlayerListener) {
		this.mAct = context;
		this.mSmallWindow = smallWindow;
		this.mSmallPlayerListener = smallPlayerListener;
	}
	
	/**
	 * 获得小窗口播放器intent
	 * @param chapter
	 * @param isFromRecord
	 * @param isBuy
	 */
	public void getSmallPlayer(Chapter chapter, boolean isFromRecord, boolean isBuy) {
		// Stored before branching because getIntentLocal and getIntent read this field when
		// filling extras.
		this.mIsFromRecord = isFromRecord;
		// 状态 3：已下载到本地
		if (chapter.getState() == 3) {
			// Downloaded chapters use the download URL as both the low and high URI, with type 2
			// and no key.
			Intent intent_local = getIntentLocal(chapter, isBuy, new M3u8(chapter.getTitle(), chapter.getId(), chapter.getDownload_url(), chapter.getDownload_url(), 2, null));
			Intent intent = PlayerIntentUtils.buildLocalPlayerIntent(mAct, chapter, intent_local);
			if(mSmallPlayerListener!=null){
				mSmallPlayerListener.onSmallChapterPlay(intent);
			}
		} else {
			// In small-window mode doRemoteVideo skips the loading dialog and delivers the intent
			// through the listener.
			doRemoteVideo(chapter, isBuy);
		}
	}
	
	/**
	 * 获得小窗口播放器intent，在线资源按 showId 请求
	 * @param chapter
	 * @param showId
	 * @param isFromRecord
	 * @param isBuy
	 */
	public void getShowVideoSmallPlayer(Chapter chapter, String showId, boolean isFromRecord, boolean isBuy) {
		// Same flow as getSmallPlayer, except the online request is keyed by showId instead of the
		// chapter id; the local branch ignores showId.
		mIsFromRecord = isFromRecord;

		if (chapter.getState() == 3) {
			Intent intent_local = getIntentLocal(chapter, isBuy,  new M3u8(chapter.getTitle(), chapter.getId(), chapter.getDownload_url(), chapter.getDownload_url(), 2, null));
			Intent intent = PlayerIntentUtils.buildLocalPlayerIntent(mAct, chapter, intent_local);
			if(mSmallPlayerListener!=null){
				mSmallPlayerListener.onSmallChapterPlay(intent);
			}
		} else {
			// Reuses a loading dialog that is already showing instead of stacking another one;
			// small-window mode never shows one.
			if((mLoadingDialog == null || !mLoadingDialog.isShowing() )&&!mSmallWindow){
				mLoadingDialog = DialogUtils.showLoadingDialog(mAct, mAct.getString(R.string.dlg_loading_content));
			}
			// When no user is logged in, "0" is sent as the user id.
			new ChapterLinkRequest().requestChapterLink(
					CtoApplication.getInstance().getDeviceIdText(),
					showId,
					Constant.isLogin() ? CtoApplication.getInstance().getLoginUserId() : "0",
					chapter.getOrig_type(), new BusinessCallback() {
						@Override
						public void onBusinessSuccess(Object object) {
							closeDialog();
							// A success reply is still treated as a failure if the network dropped
							// meanwhile or the payload is not a JSONObject; the listener's failure
							// callback is not fired in that case.
							if (!NetworkUtils.isNetworkAvailable(CtoApplication.getInstance()) || !(object instanceof JSONObject)) {
								showNetworkUnconnect();
								return;
							}
							startPlayer((JSONObject) object, chapter, isBuy);
						}

						@Override
						public void onBusinessFailed(String reason) {
							closeDialog();
							// An empty reason only closes the loading dialog, with no tip and no
							// failure callback.
							if (!TextUtils.isEmpty(reason)) {
								callBackResourceGetFailed();
								try {
									// The tip is kept in mTip so that a later onFailured can see
									// it is still showing and avoid stacking a network-error
									// dialog on top.
									mTip = DialogUtils.showTipDialog(mAct, reason, new OkClickListener() {
										@Override
										public void onClickOK() {}
									});
									mTip.setCancelable(false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailured(int statusCode) {
							closeDialog();
							// While a business-failure tip is on screen, stop here so that only
							// one dialog is shown and the failure callback is not fired again.
							if(mTip!=null && mTip.isShowing()){
								return;
							}
							callBackResourceGetFailed();
							try {
								showNetworkUnconnect();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	
    /**
     * 用于网络差的时候提示
     */
    Dialog mTip;
	/**
	 * Loading dialog shared by all request paths; closeDialog cancels it as soon as any callback
	 * arrives.
	 */
	private DialogLoading mLoadingDialog;
	
	/**
	 * 使用Exo播放器播放课程视频（已下载则播放本地，否则请求在线资源）
	 */
	public void playWithExoPlayer(final Chapter chapter, final boolean isBuy, boolean isFromRecord) {
		// Stored first for the intent builders, as in getSmallPlayer.
		mIsFromRecord = isFromRecord;
		if (chapter.getState() == 3) {
			Intent intent_local = getIntentLocal(chapter, isBuy, new M3u8(chapter.getTitle(), chapter.getId(), chapter.getDownload_url(), chapter.getDownload_url(), 2,null));
			// Only this entry point sets this extra on the local intent.
			intent_local.putExtra("from_download_extra", true);
			PlayerIntentUtils.startLocalPlayer(mAct, chapter, intent_local);
			} 
			else {
				this.doRemoteVideo(chapter, isBuy);
			}
		}
	
	/**
	 * Shows the loading dialog, requests the link by chapter id and, on success, goes through
	 * startPlayer; the failure handling matches that of getShowVideoSmallPlayer.
	 */
	protected void doRemoteVideo(final Chapter mParamChapter, final boolean buyState){
		if((mLoadingDialog == null || !mLoadingDialog.isShowing() )&&!mSmallWindow){
			mLoadingDialog = DialogUtils.showLoadingDialog(mAct, mAct.getString(R.string.dlg_loading_content));
		}
		new ChapterLinkRequest().requestChapterLink(
				CtoApplication.getInstance().getDeviceIdText(),
				mParamChapter.getId(),
				Constant.isLogin() ? CtoApplication.getInstance().getLoginUserId() : "0",
				mParamChapter.getOrig_type(), new BusinessCallback() {
					@Override
					public void onBusinessSuccess(Object object) {
						closeDialog();
						if (!NetworkUtils.isNetworkAvailable(CtoApplication.getInstance()) || !(object instanceof JSONObject)) {
							showNetworkUnconnect();
							return;
						}
						startPlayer((JSONObject) object, mParamChapter, buyState);
					}

					@Override
					public void onBusinessFailed(String reason) {
						closeDialog();
						if (!TextUtils.isEmpty(reason)) {
							callBackResourceGetFailed();
							try {
								mTip = DialogUtils.showTipDialog(mAct, reason, new OkClickListener() {
									@Override
									public void onClickOK() {}
								});
								mTip.setCancelable(false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailured(int statusCode) {
						closeDialog();
						if(mTip!=null && mTip.isShowing()){
							return;
						}
						callBackResourceGetFailed();
						try {
							showNetworkUnconnect();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	
		}
	
	/**
	 * Missing JSON fields become empty strings through optString, so the intent is still built,
	 * with empty URIs.
	 */
	final void startPlayer(JSONObject jsonObject,final Chapter mParamChapter, boolean buyState) {
		String low = jsonObject.optString("lowUrl");
		String high = jsonObject.optString("highUrl");
		String key = jsonObject.optString("key");
		
      KeyDecryptor keyDecryptor = new KeyDecryptor();
      // The key is decrypted with the chapter id and the constant 1 before it is placed in the
      // M3u8.
      String real_key =keyDecryptor.decrypt(key,mParamChapter.getId(),1);
      
      Intent intent = getIntent(new M3u8(mParamChapter.getTitle(), mParamChapter.getId(), low, high, 2,real_key),mParamChapter, buyState);
		// In small-window mode with no listener, the intent is dropped and nothing starts.
		if (!mSmallWindow) {
			mAct.startActivity(intent);
		} else if(mSmallPlayerListener!=null){
			mSmallPlayerListener.onSmallChapterPlay(intent);
		}
	
	}
	
	/**
	 * 显示错误提示
	 */
	final void showNetworkUnconnect() {
		// Not cancelable, so the user must press OK; the OK handler is empty.
		DialogUtils.showTipDialog(mAct, mAct.getString(R.string.dlg_network_fail_title), new DialogListeners.OkClickListener() {
					@Override
					public void onClickOK() {
					}
				}).setCancelable(false);
	}
	
	/**
	 * Does nothing when no loading dialog exists or it is already hidden, so every callback can
	 * call it unconditionally.
	 */
	final void closeDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.cancel();
		}
	}
	
	/**
	 * 获取本地视频Intent
	 * @param chapter
	 * @param isBuy
	 * @param m3u8
	 * @return
	 */
	private Intent getIntentLocal(Chapter chapter, boolean isBuy, M3u8 m3u8) {
		// The data URI comes from m3u8.lowUri, which is the download URL for local playback, and
		// is set alongside the saved file path and content_local true.
		Intent intent = new Intent(mAct, PlayerActivity.class).setData(Uri.parse(m3u8.lowUri))
				.putExtra("content_id", m3u8.contentId).putExtra("content_key", m3u8.key)
				.putExtra("content_local_path", chapter.getFileSavePath()).putExtra("content_local", true)
				.putExtra("content_course_id", chapter.getCourse_id()).putExtra("CHAPTER_IS_BUY", isBuy)
				.putExtra("CHAPTER_KEY", chapter).putExtra("is_from_study_record", mIsFromRecord)
				.putExtra("content_type", m3u8.type);

		// Resume position: a chapter whose finish rate parses to exactly 100 restarts at 0, and
		// otherwise lastTime is used. For example, finishRate "45" with lastTime "120" gives 120,
		// while finishRate "100" gives 0.
		if (NumberUtils.toFloat(chapter.getFinishRate()) != 100.0F) {
			intent.putExtra("LAST_POSTION", NumberUtils.toInt(chapter.getLastTime()));
		} else {
			intent.putExtra("LAST_POSTION", 0);
		}
		return intent;
	}
	
	/**
	 * Remote counterpart of getIntentLocal: it sets no data URI, puts the low URI, high URI and
	 * decrypted key in as extras with content_local false, and uses the same resume rule.
	 */
	private Intent getIntent(M3u8 m3u8,final Chapter mParamChapter,boolean buyState) {
		Intent intent = new Intent(mAct, PlayerActivity.class)
				.putExtra("content_low_uri", m3u8.lowUri)
				.putExtra("content_hight_uri", m3u8.highUri)
				.putExtra("content_local", false)
				.putExtra("content_course_id", mParamChapter.getCourse_id())
				.putExtra("CHAPTER_IS_BUY", buyState)
				.putExtra("CHAPTER_KEY", mParamChapter)
				.putExtra("content_id", m3u8.contentId)
				.putExtra("content_key", m3u8.key)
				.putExtra("is_from_study_record", mIsFromRecord)
				.putExtra("content_type", m3u8.type);
		if(NumberUtils.toFloat(mParamChapter.getFinishRate())!=100.0F){
			intent.putExtra("LAST_POSTION", NumberUtils.toInt(mParamChapter.getLastTime()));
		}else{
			intent.putExtra("LAST_POSTION", 0);
		}
		
		return intent;
	}
	
	/**
	 * 用于播放在线课程视频并回调资源结果
	 */
	public PlayerLauncher(Context act, OnRemoteResourceGetListener listener) {
		// Leaves mSmallWindow false and mSmallPlayerListener null. Results of the listener-based
		// doRemoteVideo overload go to mListener, and failures on the other paths also reach its
		// onResourceFailed.
		mAct = act;
		mListener = listener;
	}
	
	/**
	 * Null unless the listener constructor was used; every call to it is null-checked.
	 */
	OnRemoteResourceGetListener mListener;

	/**
	 * 播放在线课程
	 * 
	 * @note 仅播放，没有其它效果
	 */
	public void doRemoteVideo(final Chapter chapterTree, final OnPlayerNetLimitListener listener) {

		// No loading dialog is shown here, and a success payload that is not a JSONObject is
		// ignored with no callback.
		new ChapterLinkRequest().requestChapterLink(
				CtoApplication.getInstance().getDeviceIdText(),
				chapterTree.getId(),
				Constant.isLogin() ? CtoApplication.getInstance().getLoginUserId() : "0",
				chapterTree.getOrig_type(), new BusinessCallback() {
					@Override
					public void onBusinessSuccess(Object object) {
						if (object instanceof JSONObject) {
							onGetLinkSuccess((JSONObject) object, chapterTree, listener);
						}
					}

					@Override
					public void onBusinessFailed(String reason) {
						onGetLinkBusinessFailure(reason);
					}

					@Override
					public void onFailured(int statusCode) {
						onGetLinkError();
					}
				});
	}

	/**
	 * 网络错误
	 */
	final void onGetLinkError() {
		// The network tip appears only when the device is offline; other transport failures only
		// notify the listener.
		closeDialog();
		callBackResourceGetFailed();
		if(!NetworkUtils.isNetworkAvailable(CtoApplication.getInstance())){
			showNetworkUnconnect();				
		}
	}
	
	/**
	 * 业务错误处理
	 * @param msg
	 */
	final void onGetLinkBusinessFailure(String msg){
		closeDialog();
		try {
			// An empty message closes the loading dialog but does not tell the listener about the
			// failure.
			if (!TextUtils.isEmpty(msg)) {
				callBackResourceGetFailed();
				DialogUtils.showTipDialog(mAct, msg,
						new DialogListeners.OkClickListener() {
							@Override
							public void onClickOK() {}
						}).setCancelable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 成功请求到响应
	 * @param object
	 * @param chapterTree
	 * @param listener
	 */
	final void onGetLinkSuccess(JSONObject object, Chapter chapterTree, OnPlayerNetLimitListener listener){
		// On Wi-Fi, playback is called with canPlay false. On mobile data with mobile play
		// allowed, canPlay is true. On mobile data without permission, the net-limit listener is
		// asked or, if it is absent, the confirmation dialog is shown.
		closeDialog();
		if (NetworkUtils.isNetworkAvailable(CtoApplication.getInstance())) {
			if (NetworkUtils.isWifiConnected(CtoApplication.getInstance())) {
				playM3U8(object, chapterTree, false);
			} else if (!CtoApplication.getInstance().getSettings().isMobilePlayAllowed()) {
				if (listener != null) {
					listener.onResourcesGotButNetLimited(false);
				} else {
					showWarning(object, chapterTree);
				}
			} else {
				playM3U8(object, chapterTree, true);
			}
		} else{
			showNetworkUnconnect();
		}
	}

	/**
	 * 处理播放视频 
	 * @param obj
	 * @param chapterTree
	 */
	final void playM3U8(JSONObject obj, Chapter chapterTree, boolean canPlay) {
		// Missing fields become empty strings before Uri.parse.
		String lowUrl = obj.optString("lowUrl");
		String heightUrl = obj.optString("highUrl");
		String VEncodeKey = obj.optString("key");
		
	      KeyDecryptor keyDecryptor = new KeyDecryptor();
	      String realKey =keyDecryptor.decrypt(VEncodeKey,chapterTree.getId(),1);
		// Without mListener, the links are resolved and then discarded.
		if (mListener != null) {
			mListener.onResourceGet(Uri.parse(lowUrl),Uri.parse(heightUrl), realKey, canPlay);
		}
	}

	/**
	 * 显示非WIFI网络提示窗口<br>
	 * 用户点击【是】将继续播放，点击【否】播放器将退出
	 * @param obj
	 * @param chapterTree
	 */
	private void showWarning(final JSONObject obj, final Chapter chapterTree) {
		// Confirming plays with canPlay true, while the cancel button and the back key both report
		// onPlayCancel.
		ConfirmDialog dialog = new ConfirmDialog(mAct, mAct.getString(R.string.confirm),
				mAct.getString(R.string.notice_play_video_online), mAct.getString(R.string.ok), mAct.getString(R.string.not),
				new Callback() {
					@Override
					public void onClickOKButton() {
						playM3U8(obj, chapterTree, true);
					}

					@Override
					public void onClickCancelButton() {
						if (mListener != null) {
							mListener.onPlayCancel();
						}
					}
				});

		dialog.setKeyBackCallback(new KeyBackCallBack() {
			@Override
			public void onKeyBack() {
				if (mListener != null) {
					mListener.onPlayCancel();
				}
			}
		});
		
		dialog.show();
		dialog.setCancelable(false);
	}

	/**
	 * Shared failure hook that does nothing when the launcher was built without an
	 * OnRemoteResourceGetListener.
	 */
	final void callBackResourceGetFailed(){
		if (mListener != null) {
			mListener.onResourceFailed();
		}	
		
	}
	
	/**
	 * 需要对播放器进行限制的回调
	 */
	public interface OnPlayerNetLimitListener {
		/**
		 * onGetLinkSuccess always passes false here.
		 */
		public void onResourcesGotButNetLimited(boolean canPlay);
	}

	/**
	 * 用于使用播放器播放返回的资源
	 */
	public interface OnRemoteResourceGetListener {
		/**
		 * 成功获得视频连接
		 * 
		 * @param contentUriLow
		 *            　视频连接地址(流畅版)
		 * @param contentUriHeight
		 *            　视频连接地址(高清版)
		 * @param dataEncryptKey
		 *            　密钥
		 */
		public void onResourceGet(Uri contentUriLow, Uri contentUriHeight, String dataEncryptKey, boolean canPlay);

		/**
		 * 请求视频连接失败
		 * 
		 */
		public void onResourceFailed();

		/**
		 * 警告窗口选择取消
		 */
		public void onPlayCancel();
	}
	/**
	 * 小播放器回调接口
	 *
	 */
	public interface OnSmallPlayerListener {
		/**
		 * 启动小播放器
		 * @param intent
		 */
		public void onSmallChapterPlay(Intent intent);
	}
}
