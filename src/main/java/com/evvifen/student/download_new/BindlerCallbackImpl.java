/*
 * Implements every BindlerCallback method with an empty body, so a subclass can override only the
 * events it cares about.
 */
package com.evvifen.student.download_new;

import com.evvifen.student.beans.Chapter;

/**
 * An instance passed as the listener receives every notification and ignores it.
 */
public class BindlerCallbackImpl implements BindlerCallback {

	@Override
	public void updateMessage() {

	}

	@Override
	public void onStart(Chapter chapter) {

	}

	@Override
	public void onFailure(Chapter chapter) {

	}

	@Override
	public void onError(Chapter chapter) {

	}

	@Override
	public void onException(Chapter chapter) {

	}

	@Override
	public void onSuccess(Chapter chapter) {

	}

	@Override
	public void onCanceled(Chapter chapter) {

	}

	@Override
	public void onFinishOne(String url, Chapter chapter) {

	}

	@Override
	public void onUpdateSmooth(long currentLen) {

	}

	@Override
	public void onUpdateProgress(Chapter chapter) {

	}

}
