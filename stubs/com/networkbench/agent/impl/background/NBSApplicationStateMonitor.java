// Stand-in for the Tingyun (networkbench) APM foreground monitor (com.networkbench.agent.impl.background.NBSApplicationStateMonitor).
// The APM agent is not part of this build: the hooks record nothing.
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {

    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String name) {
    }

    public void activityStopped(String name) {
    }
}
