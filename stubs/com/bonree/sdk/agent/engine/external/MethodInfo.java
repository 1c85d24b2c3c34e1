// Stand-in for the Bonree APM click hooks (com.bonree.sdk.agent.engine.external.MethodInfo).
// The APM agent is not part of this build: the hooks record nothing.
package com.bonree.sdk.agent.engine.external;

import android.view.View;

public class MethodInfo {

    public static void onClickEventEnter(View view, Class<?> owner) {
    }

    public static void onClickEventEnd() {
    }
}
