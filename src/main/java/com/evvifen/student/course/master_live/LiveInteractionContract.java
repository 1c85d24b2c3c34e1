/*
 * Declares the presenter and view sides for loading a live's interaction messages page by page.
 */
package com.evvifen.student.course.master_live;

import com.evvifen.student.BaseScrollViewInterface;

interface LiveInteractionContract {

	interface Presenter {

		void loadInteractions(String lid, int defaultNextPage);
	}

	interface InteractionListView<T> extends BaseScrollViewInterface<T> {

		boolean setLoadMoreEnabled(boolean more);
	}
}
