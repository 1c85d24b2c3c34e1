// Stand-in for the Tingyun (networkbench) APM click hooks (com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation).
// The APM agent is not part of this build: the hooks record nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSActionInstrumentation {

    public static void onClickEventEnter(View view, Object owner) {
    }

    public static void onClickEventExit() {
    }

    public static void onKeyDownAction(int keyCode, String name) {
    }
}
