/*
 * Thread pool whose workers briefly take a shared public lock before each task, so any caller
 * holding that lock holds back task starts until it unlocks.
 */
package com.aldania.core.extension.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class PausableThreadPoolExecutor extends ThreadPoolExecutor {

    public final ReentrantLock lock = new ReentrantLock();

    public PausableThreadPoolExecutor(int maximumPoolSize, TimeUnit unit, LinkedBlockingQueue<Runnable> workQueue) {
        // Core size is fixed at two, and idle threads above the core are kept for one unit of the
        // given TimeUnit.
        super(2, maximumPoolSize, 1, unit, workQueue);
        lock.newCondition();
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);

        // Waits while another thread holds the lock
        lock.lock();
        try {
        } finally {
            lock.unlock();
        }
    }
}
