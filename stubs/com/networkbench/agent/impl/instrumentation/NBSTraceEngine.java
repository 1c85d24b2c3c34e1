// Stand-in for the Tingyun (networkbench) APM tracer (com.networkbench.agent.impl.instrumentation.NBSTraceEngine).
// The APM agent is not part of this build: tracing hooks record nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}
