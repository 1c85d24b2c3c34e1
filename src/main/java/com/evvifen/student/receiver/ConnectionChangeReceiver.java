/*
 * Listens for a broadcast and checks whether the network is available. When it is and no login
 * user id is stored, it starts a user info load with a null argument. Any Exception or Error is
 * only printed.
 */
package com.evvifen.student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.dao.UserInfoLoader;
import com.evvifen.student.utils.NetworkUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (NetworkUtils.isNetworkAvailable(context)) {
				if (TextUtils.isEmpty(CtoApplication.getInstance().getLoginUserId())) {
					new UserInfoLoader(null).load();
				}

			}

		} catch (Exception | Error e) {
			e.printStackTrace();
		}
	}

}
