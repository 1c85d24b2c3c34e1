// Stand-in for the Tingyun (networkbench) APM trace record (com.networkbench.agent.impl.instrumentation.NBSTraceUnit).
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
