/*
 * Holds one thread pool shared across the app, published under four field names that all refer to
 * the same executor.
 */
package com.evvifen.student.foundation;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CtoExecutors {


    /**
     * The queue has no bound, so tasks beyond five running wait in it instead of starting extra
     * threads; the 1-second idle timeout applies only to threads above the core five.
     */
    public final static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5,
            10, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());

    /** The same pool, under the names some callers use. */
    public final static ThreadPoolExecutor DEFAULT = threadPool;
    public final static ThreadPoolExecutor executor = threadPool;
    public final static ThreadPoolExecutor EXECUTOR = threadPool;


}
