/*
 * Runs tasks on the thread of an Android Handler. scheduleDirect posts a task straight to the
 * handler. Workers tag their messages with themselves, so a single dispose call removes all of
 * that worker's pending tasks. Each task is wrapped in ScheduledRunnable, which sends errors to
 * PluginHooks.onError and can be cancelled by removing it from the handler.
 */
package scheduler;

import android.os.Handler;
import android.os.Message;

import disposable.Disposable;

import reactive.Scheduler;

import java.util.concurrent.TimeUnit;

import disposal.EmptyDisposable;

import plugins.PluginHooks;

public final class HandlerScheduler extends Scheduler {

    public final Handler handler;

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }


    @Override
    public final Disposable scheduleDirect(Runnable runnable, TimeUnit unit) {
        if (runnable == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        ScheduledRunnable scheduledRunnable = new ScheduledRunnable(handler, runnable);

        // The delay is always unit.toMillis(0), which is zero milliseconds for any unit. The task
        // is therefore queued behind the messages that are already due.
        handler.postDelayed(scheduledRunnable, unit.toMillis(0L));

        return scheduledRunnable;
    }

    @Override
    public final Scheduler.Worker createWorker() {
        return new HandlerWorker(handler);
    }


    public static final class HandlerWorker extends Scheduler.Worker {
        public final Handler handler;
        public volatile boolean disposed;

        public HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public final Disposable schedule(Runnable run, TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }
            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

            // A message obtained with a callback makes the handler run scheduled when the message
            // is dispatched.
            Message message = Message.obtain(handler, scheduled);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.
            handler.sendMessageDelayed(message, unit.toMillis(0L));

            // Re-check disposed state for removing in case we were racing a call to dispose().
            if (disposed) {
                handler.removeCallbacks(scheduled);
                return EmptyDisposable.INSTANCE;
            }

            return scheduled;
        }

        @Override
        public final void dispose() {
            // The flag is set before the removal, so a concurrent schedule sees it when it checks
            // again and removes its own callback.
            disposed = true;
            handler.removeCallbacksAndMessages(this /* token */);
        }
    }


    public static final class ScheduledRunnable implements Runnable, Disposable {
        public final Handler handler;
        public final Runnable runnable;

        public ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public final void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                // Errors are caught here, so a failing task does not propagate out of the
                // handler's dispatch.
                PluginHooks.onError(t);
            }
        }

        @Override
        public final void dispose() {
            // Cancels the task only if it has not started yet; a task that is running or has
            // finished is unaffected.
            handler.removeCallbacks(this);
        }
    }

}
