/*
 * Wraps each lifecycle callback of an activity with paired ActivityInfo trace calls placed around
 * the super call, and reports resume and pause to StatService. The traces use EasyActivity's class
 * name, so every subclass is reported under this one name.
 */
package com.tencent.wxop.stat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

@Instrumented
public class EasyActivity extends Activity {
	
	@Override
	protected void onResume() {
		// The begin call runs before super.onResume() and the end call after StatService, so the
		// traced span covers both.
		ActivityInfo.resumeActivity(EasyActivity.class.getName());
		super.onResume();
		StatService.onResume(this);
		ActivityInfo.endResumeTrace(EasyActivity.class.getName());
	}

	@Override
	protected void onPause() {
		ActivityInfo.pauseActivity(EasyActivity.class.getName());
		super.onPause();
		StatService.onPause(this);
		ActivityInfo.endPauseActivity(EasyActivity.class.getName());
	}

	@Override
	@SensorsDataInstrumented
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Passes the new intent to the push tracker only after super has handled it.
		PushAutoTrackHelper.onNewIntent(this, intent);
	}

	/*****Activity活动周期方法*****/
	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(EasyActivity.class.getName());
		super.onStart();
		ActivityInfo.endStartTrace(EasyActivity.class.getName());
	}

	@Override
	public void onRestart() {
		ActivityInfo.onReStartTrace(EasyActivity.class.getName());
		super.onRestart();
		ActivityInfo.endReStartTrace(EasyActivity.class.getName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(EasyActivity.class.getName());
		super.onCreate(savedInstanceState);
		ActivityInfo.endTraceActivity(EasyActivity.class.getName());
	}

	@Override
	public void onStop() {
		// Unlike the other callbacks, this is one call after super and passes no class name.
		super.onStop();
		//onStop 调用时一般不能确定界面销毁还是后台运行
		ActivityInfo.stopActivity();
	}

	@Override
	public void finish() {
		// This is recorded only after super.finish() returns.
		super.finish();
        /*****Activity正确退出方法*****/
		ActivityInfo.finishActivity(EasyActivity.class.getName());
	}


}
