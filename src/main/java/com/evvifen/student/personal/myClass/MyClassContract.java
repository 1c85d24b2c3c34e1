/*
 * Links the page-loading presenter with the pack list view, which also accepts empty-state text.
 */
package com.evvifen.student.personal.myClass;

import com.evvifen.student.BaseScrollViewInterface;

public interface MyClassContract {
	interface Presenter {
		void loadPage(int page);
	}

	interface View<T> extends BaseScrollViewInterface<T> {
		void setEmptyText(String emptyText);
	}
}
