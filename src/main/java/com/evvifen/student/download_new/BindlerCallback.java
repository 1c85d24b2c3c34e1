/*
 * Callbacks through which a segment download handler reports a chapter's progress, success,
 * failure and next segment URL; DownloadCallBackNew invokes onSuccess, onFailure,
 * onUpdateProgress, onFinishOne and updateMessage.
 */
package com.evvifen.student.download_new;

import com.evvifen.student.beans.Chapter;

public interface BindlerCallback {
	void onStart(Chapter chapter);

	void onFailure(Chapter chapter);

	void onError(Chapter chapter);

	void onException(Chapter chapter);

	void onSuccess(Chapter chapterByChapterID);

	void onCanceled(Chapter chapter);

	void updateMessage();

	void onFinishOne(String url, Chapter chapter);

	void onUpdateSmooth(long currentLen);
	void onUpdateProgress(Chapter chapter);
}
