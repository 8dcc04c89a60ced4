/*
 * Holds one process-wide thread pool, built when the class loads. Callers submit image work to
 * executor, where tasks wait in an unbounded first-in, first-out queue until a worker thread is
 * free.
 */
package com.aldania.core.network;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class GenericImageNetworkProvider
{
    public static final GenericImageNetworkProvider instance = new GenericImageNetworkProvider();

    public final ThreadPoolExecutor executor;

    private GenericImageNetworkProvider()
    {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        executor = new ThreadPoolExecutor(1, 2, 5L, TimeUnit.SECONDS, queue);
    }
}
