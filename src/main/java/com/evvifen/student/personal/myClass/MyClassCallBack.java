/*
 * Adds a server message callback to the list callback; the message becomes the empty-list text.
 */
package com.evvifen.student.personal.myClass;

import com.evvifen.student.foundation.RequestCallBack;

public interface MyClassCallBack {
	interface MyClassCallBackListBaseCallBack<T> extends RequestCallBack.BusinessListBaseCallBack<T> {
		void onMessage(String message);
	}
}
