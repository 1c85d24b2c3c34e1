/*
 * Watches the system battery broadcast for one caller and reports charge state through a Listener.
 * The caller calls register, which subscribes on the given Context and at once replays the current
 * sticky battery state, then calls unregister when done. Each broadcast is reduced to a charging
 * flag plus raw level and scale, and any exception while reading it is printed and dropped.
 */
package com.evvifen.student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public final class BatteryCapabilitiesReceiver {

    public interface Listener {

        void onBatteryChange(boolean isCharging, int level, int scale);

    }

    private final Context context;
    private final BroadcastReceiver batteryReceiver;// 电池广播接收器
    private final Listener listener;

    public BatteryCapabilitiesReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;

        batteryReceiver = new BatteryBroadcastReceiver();
    }

    /**
     * Android throws when unregistering a receiver that is not registered, for example if register
     * never ran or ran with a null context; that case is printed and ignored.
     */
    public void unregister() {
        try {
            context.unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void register() {
        try {
            if (context != null) {
                //电池状态广播过滤器
                IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                //动态注册广播接收器，并立即处理当前的粘性广播
                final Intent batteryIntent = context.registerReceiver(batteryReceiver, batteryFilter);
                // The returned sticky intent holds the latest battery state, so passing it to
                // onReceive gives the listener a first value right away rather than only on the
                // next change.
                if (batteryIntent != null) {
                    batteryReceiver.onReceive(context, batteryIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 电池变化广播
     */
    private final class BatteryBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

            try {
                //“status”字段表示电池充放电的状态，充电状态字段定义如下：
                //BATTERY_STATUS_UNKNOWN：表示不知道当前的充电状态
                //BATTERY_STATUS_CHARGING：表示正在充电
                //BATTERY_STATUS_DISCHARGING：表示未在充电（即放电）
                //BATTERY_STATUS_NOT_CHARGING：表示不能充电
                //BATTERY_STATUS_FULL：表示已经充满电
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery still plugged in counts as charging; unknown, discharging and
                // not-charging states, or a missing extra (-1), give false.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

                //当前电池的电量
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                //电量的最大值。百分比 等于 level/scale
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                // Level and scale are passed raw, -1 when absent; the percentage is level/scale,
                // e.g. level 45 with scale 100 means 45%.
                if (listener != null) {
                    listener.onBatteryChange(isCharging, level, scale);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
