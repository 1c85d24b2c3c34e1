/*
 * Checks the user's learning-code or purchase state with the server before an offline chapter
 * plays. It chooses between letting playback continue and blocking it with an alert. It reads the
 * purchase flag, then the code state, then the expiry time. It records the verify time, refund
 * state and expiry date, and runs the two database writes on a background executor. A failed
 * request still lets the local video play, while a missing bean, unhandled values or a parse error
 * end with no listener call.
 */
package com.google.android.exoplayer.core.local;

import android.app.Activity;
import android.text.TextUtils;

import com.evvifen.student.R;
import com.evvifen.student.dialog.DialogListeners;
import com.evvifen.student.dialog.DialogUtils;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.beans.LearnCodeOrByState;
import com.evvifen.student.dao.VerifyDownloadRequest;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.utils.DbManagerHolder;
import com.evvifen.student.utils.LogUtil;
import com.evvifen.student.utils.file.DownloadVerifyUtils;

/**
 * 
 * @func 播放前学习码检查类 播放视频前，先校验学习码，获取相关的信息
 *       播放前校验学习码，判断学习码是否过期，过期则提示更换学习码，
 *       用户点击后，退出播放器，否则播放本地视频
 */
public class VerifyLearnCode {

	String mCourseId;

	Chapter mChapter;

	Activity mActivity;

	VerifyListener mListener;

	public VerifyLearnCode(String course, Chapter chapter, Activity activity,
			VerifyListener listener) {
		this.mCourseId = course;
		this.mChapter = chapter;
		this.mActivity = activity;
		this.mListener = listener;
	}

	/**
	 * 验证学习码
	 */
	public void verifyLearnCode(String courseType) {
		// Saves the verify time only after the state has been judged; a null bean returns early
		// without saving and without any callback.
		new VerifyDownloadRequest(new VerifyDownloadRequest.VerifyRequestListener() {
			@Override
			public void onSuccess(LearnCodeOrByState stateBean) {
				if (stateBean == null) {
					return;
				}
				judgeLearnCodeOrByState(stateBean);
				CtoApplication.getInstance().getLearnCodeStore()
						.saveVerifyTime(mCourseId, System.currentTimeMillis());
			}

			@Override
			public void onFailure() {
				LogUtil.log("request failure");
				// A network or server failure does not block offline playback.
				doLocalVideo();
			}
		}).getLearnCodeOrByState(mActivity, CtoApplication.getInstance().getLearnCodeStore().getUserToken(), mCourseId, courseType);
	}

	/**
	 * 是否为已购买课程，1为已购买，2为未买！
	 */
	final void judgeLearnCodeOrByState(LearnCodeOrByState stateBean) {
		String isBuy = stateBean.getIsBuy();
		if (!TextUtils.isEmpty(isBuy)) {
			// A purchase flag of 1 goes on to the state checks and 2 fails verification; any other
			// number calls neither path but is still saved.
			int isBuyToInt = Integer.valueOf(isBuy);
			if (isBuyToInt == 1) {
				judgeState(stateBean);
			} else if (isBuyToInt == 2) {
				judgeWhenVerifyFailed();
			}
			saveDrawbackState(isBuyToInt);
		}
	}

	/**
	 * 保存课程的退款状态
	 */
	private void saveDrawbackState(final int isBuy) {
		// The database write runs on the shared executor, so the verify flow never waits for it,
		// and a failed write is only logged.
		CtoExecutors.EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					DbManagerHolder.getInstance().saveDrawbackState(mChapter, isBuy);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.log("保存退款状态失败!");
				}
			}
		});
	}

	/**
	 * 状态为1或2时判断到期时间，没有状态时直接播放本地视频
	 */
	private void judgeState(LearnCodeOrByState stateBean) {
		String state = stateBean.getState();
		// State 1 or 2 leads to the expiry check; any other non-empty state ends with no listener
		// call.
		if (!TextUtils.isEmpty(state)) {
			int stateInt = Integer.valueOf(state);
			if (stateInt == 1 || stateInt == 2) {
				judgeTimeOutData(stateBean);
			}
		} else {
			doLocalVideo();
		}
	}

	/**
	 * 判断时间是否到期
	 */
	private void judgeTimeOutData(LearnCodeOrByState stateBean) {
		try {
			String timeOutData = stateBean.getTime_out();
			long timeOutToLong;
			// An empty time value is treated as never expiring and stored as Long.MAX_VALUE.
			if (!TextUtils.isEmpty(timeOutData) || "0".equals(timeOutData)) {
				timeOutToLong = Long.valueOf(timeOutData);
			} else {
				timeOutToLong = Long.MAX_VALUE;
				saveTimeOutDate(timeOutToLong);
				return;
			}
			String courseOutData = String.valueOf(timeOutToLong);
			// Not expired saves the date and plays; expired shows the invalid-code alert.
			// Exceptions in this block are printed and end the flow silently.
			boolean timeOutResult = DownloadVerifyUtils.isExpired(courseOutData, false);
			if (!timeOutResult) {
				saveTimeOutDate(timeOutToLong);
			} else {
				judgeWhenVerifyFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存课程的学习码到期时间
	 */
	private void saveTimeOutDate(final long outOfTime) {
		// Playback is started first, so the database write below never delays it.
		doLocalVideo();
		CtoExecutors.EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					DbManagerHolder.getInstance().saveTimeOut(mChapter, outOfTime);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.log("保存学习码到期时间失败!");
				}
			}
		});
	}

	/**
	 * 
	 * @func 播放离线视频
	 */
	final void doLocalVideo() {
		// mActivity is cleared only when a listener exists; after that, a later call to
		// judgeWhenVerifyFailed would have no Activity to show its alert on.
		if (mListener != null) {
			mListener.onVerifyFinish();
			mActivity = null;
		}
	}

	/**
	 * 本地验证失败
	 */
	private void judgeWhenVerifyFailed() {
		// The listener hears of the failure before the alert appears. verifyFailed swallows
		// listener exceptions so the alert is still shown.
		verifyFailed();
		DialogUtils.showAlert(mActivity,
				mActivity.getString(R.string.judge_learn_code_invalid),
				new DialogListeners.OkClickListener() {

					// Only the OK press closes the player through onVerifyFailedDialogClick;
					// setCancelable(false) leaves no other way out of the alert.
					@Override
					public void onClickOK() {
						if (mListener != null) {
							mListener.onVerifyFailedDialogClick();
						}
						mActivity = null;
					}
				}).setCancelable(false);
	}

	private void verifyFailed() {
		try {
			if (mListener != null) {
				mListener.onVerifyFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface VerifyListener {
		/**
		 * 验证失败回调
		 */
		public void onVerifyFailed();

		/**
		 * 验证失败对话框的确定回调，关闭播放器
		 */
		public void onVerifyFailedDialogClick();

		/**
		 * 验证完毕回调，离线视频播放
		 */
		public void onVerifyFinish();
	}

	public void setListener(VerifyListener listener) {
		this.mListener = listener;
	}

}
