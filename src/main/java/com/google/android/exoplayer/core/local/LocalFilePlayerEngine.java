/*
 * Decides how a chapter's offline video is played: it resolves a content key, prepares the
 * downloaded playlist, and reports the outcome through LocalFileEnginListener. startEngine first
 * looks for a stored key, then for a key kept by the download store. If neither is found it asks
 * the server, and on success it continues into playLocalVideo. When the local file cannot be
 * prepared or the key request fails, the user is offered online playback, which is gated by
 * network type and a mobile-data setting. Every ending path hands control back through one
 * listener call, and most of them also drop the Activity reference.
 */
package com.google.android.exoplayer.core.local;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.evvifen.student.R;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.security.crypto.key.KeyDecryptor;
import com.evvifen.student.dao.BusinessCallback;
import com.evvifen.student.dao.request.ChapterLinkRequest;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.utils.NetworkUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * 
 * @func 本地文件播放处理引擎类，将播放过程中的各个接口数据获取过程的错误状态进行统一处理，播放控制分为: 
 * 1：失败处理，判断是否是用户主动点击退出还是异常情况下的退出
 * 2：成功情况下，播放本地离线视频与播放线上视频
 */
public class LocalFilePlayerEngine {
	
	private LocalFileEnginListener mListener;
	
	private final String mCourseType;
	
	private Activity mActivity ;

	private String mLocalPath;

	private String mChapterId;

	private String mCourseId;

	/**
	 * Key shared by the local and online paths; startEngine clears it, and onGetLinkSuccess may
	 * overwrite it with the server key.
	 */
	String mContentKey;

	/**
	 * Starts as the remote playlist URI, which LocalPathGetter uses as its download source; it is
	 * replaced by a file URI once the local playlist is found.
	 */
	Uri mContentUri;
	
	
	public LocalFilePlayerEngine(Activity activity, String chapterId,
			String courseId, String localPath, Uri contentUri,
			String cournType,
			LocalFileEnginListener listener) {
		this.mListener = listener;
		this.mActivity = activity;
		this.mChapterId = chapterId;
		this.mCourseId = courseId;
		this.mLocalPath = localPath;
		this.mContentUri = contentUri;
		this.mCourseType = cournType;
	}

	/**
	 * 播放引擎开始
	 */
	public void startEngine() {
		// Reset so that a key left from an earlier run can never be reused when both lookups come
		// back empty.
		mContentKey = null;
		// The key store is checked first; the download store's chapter key is used only when no
		// key is saved there for this chapter.
		String localKey = CtoApplication.getInstance().getKeyStore().getKey(mChapterId);
		if (TextUtils.isEmpty(localKey)) {
			String remoteKey = CtoApplication.getInstance().getDownloadStore().getChapterKey(mChapterId);
			if (!TextUtils.isEmpty(remoteKey)) {
				mContentKey = new KeyDecryptor().decrypt(remoteKey, mChapterId, 1);
			}
		} else {
			mContentKey = new KeyDecryptor().decrypt(localKey, mChapterId, 1);
		}

		// 判断返回的key是否正确
		if (NetworkUtils.hasValue(mContentKey)) {
			// 播放本地视频
			playLocalVideo();
		} else {
			// 获取视频信息
			getVideoKey(mChapterId);
		}
	}

	/**
	 * 播放本地离线视频
	 */
	private void playLocalVideo() {
		// Passing the remote URI lets the getter download the playlist again when the local copy
		// is missing or empty.
		LocalPathGetter mLocalPathGetter = new LocalPathGetter(mCourseId, mChapterId,
				mContentUri.toString(), mLocalPath, new LocalPathGetter.LocalPathGetterListener() {

					@Override
					public void OnLocalPathGet(String lcoalPath) {
						// The found playlist path becomes the URI handed to the player, replacing
						// the remote one.
						mContentUri = Uri.fromFile(new File(lcoalPath));
						doLocalVideo(mContentKey, mContentUri);
					}

					@Override
					public void OnLocalPathGetFailed() {
						showWaringFileNotExist();
					}
				});
		// Errors from the path search that its own fallbacks don't absorb end up here and get the
		// same missing-file dialog as a failed search.
		try {
			mLocalPathGetter.getLocalPath();
		} catch (Exception e) {
			showWaringFileNotExist();
		}
	}

	/**
	 * 获取key
	 */
	private void getVideoKey(final String chapterId) {
		// Users who are not logged in are sent as user id "0".
		new ChapterLinkRequest().requestKey(CtoApplication.getInstance().getRequestContext(), chapterId,
				Constant.isLogin() ? CtoApplication.getInstance().getLoginUserId() : "0", mCourseType,
				new BusinessCallback() {
					public void onBusinessSuccess(Object object) {
						// A success result that is not a JSONObject triggers no callback at all,
						// so the flow stops there.
						if (object instanceof JSONObject)
							onGetLinkSuccess((JSONObject) object, chapterId);
					}

					public void onBusinessFailed(String string) {
						onGetLinkFailured();
					}

					public void onFailured(int statusCode) {
						onGetLinkFailured();
					}

				});
	}

	/**
	 * 获取key失败
	 */
	final void onGetLinkFailured() {
		// Tells the listener the request failed before the dialog offering online play is shown.
		closeDialog();
		showWaringFileNotExist();
	}

	/**
	 * 获取key成功
	 */
	final void onGetLinkSuccess(JSONObject res, String chapterId) {
		try {
			// The raw key is saved before it is checked, so an empty "key" value is stored as
			// well; the check on the next lines uses the raw key, not the decrypted one.
			String key = res.optString("key");
			CtoApplication.getInstance().getKeyStore().saveKey(chapterId, key);
			mContentKey = new KeyDecryptor().decrypt(key, chapterId, 1);
			if (NetworkUtils.hasValue(key)) {
				playLocalVideo();
			} else {
				onGetLinkFailured();
			}
		} catch (Exception e) {
			onGetLinkFailured();
		}
	}

	/**
	 * 显示离线视频缺损询问框
	 */
	final void showWaringFileNotExist() {
		// OK goes on to online playback; cancel or the back key ends the player through finish.
		ConfirmDialog confirmDialog = new ConfirmDialog(mActivity, mActivity.getString(R.string.confirm),
				mActivity.getString(R.string.read_file_failed), mActivity.getString(R.string.ok), mActivity.getString(R.string.not),
				new ConfirmDialog.Callback() {

					@Override
					public void onClickOKButton() {
						judgeAndPlayOnline();
					}

					@Override
					public void onClickCancelButton() {
						finish();
					}

				});
		confirmDialog.setKeyBackCallback(new ConfirmDialog.KeyBackCallBack() {

			@Override
			public void onKeyBack() {
				finish();
			}
		});
		confirmDialog.show();
		// Called after show so that neither outside touches nor the back key can dismiss the
		// dialog without going through the callbacks above.
		confirmDialog.setCancelable(false);
	}

	/**
	 * Plays online right away on Wi-Fi, or on mobile data when the setting allows it; otherwise
	 * the user has to confirm first. With no network it shows a toast and quits.
	 */
	final void judgeAndPlayOnline() {
		if (NetworkUtils.isNetworkAvailable(CtoApplication.getInstance())) {
			if (NetworkUtils.isWifiConnected(CtoApplication.getInstance())) {
				// 播放线上视频
				doRemoteVideo(mContentKey);
			} else {
				if (CtoApplication.getInstance().getSettings().isMobileNetworkPlayAllowed()) {
					doRemoteVideo(mContentKey);
				} else {
					// Mobile data is not allowed by the setting, so online play starts only if the
					// user agrees here.
					ConfirmDialog confirmDialog = new ConfirmDialog(
							mActivity, mActivity.getString(R.string.confirm),
							mActivity.getString(R.string.notice_play_video_online), mActivity.getString(R.string.ok), mActivity.getString(R.string.not),
							new ConfirmDialog.Callback() {

								@Override
								public void onClickOKButton() {
									doRemoteVideo(mContentKey);
								}

								@Override
								public void onClickCancelButton() {
									finish();
								}

							});
					confirmDialog.setKeyBackCallback(new ConfirmDialog.KeyBackCallBack() {

						@Override
						public void onKeyBack() {
							finish();
						}
					});
					confirmDialog.show();
					confirmDialog.setCancelable(false);
				}
			}
			// Runs in every branch where a network is available, including right after the confirm
			// dialog is shown and before the user answers it.
			doRequestPlayList();
		} else {
			ViewUtils.showToast(CtoApplication.getInstance(), "当前网络不可用！请检查你的网络");
			finish();
		}
	}

	private void doRequestPlayList() {
		if (null != mListener) {
			mListener.onRequestPlayList();
		}
	}

	final void doRemoteVideo(String contentKey) {
		if (null != mListener) {
			mListener.onPlayOnLine(contentKey);
			// The Activity reference is cleared only when a listener received the call; later
			// dialogs in this object would then have no Activity to use.
			this.mActivity = null;
		}
	}

	final void doLocalVideo(String contentKey, Uri contentUri) {
		if (null != mListener) {
			mListener.onPlayLocal(contentKey, contentUri);
			this.mActivity = null;
		}
	}

	private void closeDialog() {
		// Only reports the failure to the listener; it does not close any dialog itself.
		if (null != mListener) {
			mListener.onRequestFailed();
		}
	}

	/**
	 * Single exit path for cancel, back and no-network cases, all mapped to onQuitButtonPress.
	 */
	final void finish() {
		if (null != mListener) {
			mListener.onQuitButtonPress();
			this.mActivity = null;
		}
	}

	/**
	 * Each engine run ends in onPlayLocal, onPlayOnLine or onQuitButtonPress; onRequestPlayList
	 * and onRequestFailed are side notices.
	 */
	public interface LocalFileEnginListener {

		public void onQuitButtonPress();

		public void onRequestPlayList();

		public void onPlayOnLine(String contentKey);

		/**
		 * 播放离线视频
		 */
		public void onPlayLocal(String contentKey, Uri contentUri);

		/**
		 * 视频播放过程中，关闭dialog
		 */
		public void onRequestFailed();
	}

	/**
	 * Replaces the listener given to the constructor; a null listener silences every outcome.
	 */
	public void setListener(LocalFileEnginListener listener) {
		this.mListener = listener;
	}

}
