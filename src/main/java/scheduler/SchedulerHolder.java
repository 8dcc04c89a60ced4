/*
 * Creates one HandlerScheduler bound to the main looper when the class is first used. The static
 * block rejects a null scheduler and wraps any failure with ExceptionHelper.wrap.
 */
package scheduler;

import android.os.Handler;
import android.os.Looper;

import util.ExceptionHelper;

public final class SchedulerHolder {
    public static final HandlerScheduler mainScheduler;

    static {
        HandlerScheduler scheduler;
        try {
            scheduler = MainSchedulerHolder.scheduler;
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
        } catch (Throwable e) {
            throw ExceptionHelper.wrap(e);
        }
        mainScheduler = scheduler;
    }

    public static final class MainSchedulerHolder {
        public static final HandlerScheduler scheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()));
    }
}
