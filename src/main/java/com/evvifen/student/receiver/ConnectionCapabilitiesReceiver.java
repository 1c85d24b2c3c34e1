/*
 * Keeps one process-wide receiver for connectivity-change broadcasts, registered on the
 * application context, and fans each broadcast out to a list of listeners as one of three int
 * states. Callers add and remove listeners independently of register and unregister, which attach
 * and detach the receiver. After notifying listeners, a connected broadcast also triggers an
 * AppKey request, throttled through a timestamp kept on the application object.
 */
package com.evvifen.student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.loading.AppKeyBusiness;
import com.evvifen.student.utils.CheckUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;

public final class ConnectionCapabilitiesReceiver {

    public interface Listener {

        void onConnectStateChange(int state);

    }

    /**
     * States sent to listeners; which one is chosen depends on the CheckUtils network checks in
     * onReceive.
     */
    public static final int STATE_DISCONNECTED = 1;
    public static final int STATE_MOBILE = 2;
    public static final int STATE_WIFI = 3;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ConnectionCapabilitiesReceiver instance;

    /**
     * Duplicates are allowed: a listener added twice is notified twice, and removeListener drops
     * only one occurrence.
     */
    private final ArrayList<Listener> listeners = new ArrayList<>(5);
    private final BroadcastReceiver stateReceiver;// 网络状态广播接收器

    private ConnectionCapabilitiesReceiver() {
        stateReceiver = new ConnectionCapabilitiesReceiverStateBroadcastReceiver();
    }

    public static ConnectionCapabilitiesReceiver getInstance() {
        if (instance == null) {
            instance = new ConnectionCapabilitiesReceiver();
        }
        return instance;
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void unregister() {
        try {
            CtoApplication.getInstance().unregisterReceiver(stateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void register() {
        try {
            if (CtoApplication.getInstance() != null) {
                final IntentFilter stateFilter = new IntentFilter();
                stateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                CtoApplication.getInstance().registerReceiver(stateReceiver, stateFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * 网络连接广播接收者
     */
    private final class ConnectionCapabilitiesReceiverStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

            // Listeners are notified on every broadcast, before and independently of the AppKey
            // throttle below; null entries are skipped.
            for (Listener listener : listeners) {
                if (listener != null) {
                    if (CheckUtils.isNetworkAvailable(context)) {
                        if (CheckUtils.isMobileNetwork(context)) {
                            listener.onConnectStateChange(STATE_WIFI);
                        } else {
                            listener.onConnectStateChange(STATE_MOBILE);
                        }
                    } else {
                        listener.onConnectStateChange(STATE_DISCONNECTED);
                    }
                }
            }

            try {
                // 网络已连接时请求AppKey，5秒内的重复广播忽略
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) &&
                        CheckUtils.isNetworkAvailable(context)) {
                    long currentTime = System.currentTimeMillis();
                    // A start time of 0 means no request yet, so the first connected broadcast
                    // records the time and requests. Every later broadcast also stores its time,
                    // even when skipped, so the 5 s window runs from the previous broadcast:
                    // request at 0 ms, skip at 3000 ms, request again at 9000 ms (6000 after the
                    // last).
                    if (0 == CtoApplication.getInstance().getStartTime()) {
                        CtoApplication.getInstance().setStartTime(currentTime);
                    } else if (currentTime - CtoApplication.getInstance().getStartTime() < 5000) {
                        CtoApplication.getInstance().setStartTime(currentTime);
                        return;
                    } else {
                        CtoApplication.getInstance().setStartTime(currentTime);
                    }

                    // 网络连接后请求AppKey
                    AppKeyBusiness appKeyBusiness = new AppKeyBusiness(null);
                    // AppKeyBusiness is built with a null argument; any Exception or Error from
                    // the request is printed rather than thrown.
                    appKeyBusiness.requestAppKey();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

}
