/*
 * Subclass of n_2 built with null and true, whose d and e are made final and pass straight to n_2.
 */
package analytics.session;

import com.flurry.sdk.n_2;

import java.util.concurrent.Future;

public class SerialExecutor extends n_2 {

    public SerialExecutor() {
        super(null, true);
    }

    @Override
    public final Future<Void> d(Runnable runnable) {
        return super.d(runnable);
    }

    @Override
    public final void e(QueuedTask task) {
        super.e(task);
    }
}
