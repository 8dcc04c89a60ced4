/*
 * Keeps all of its state in the atomic reference, so dispose and replace work without locks. The
 * constructor that is called fixes the mode: the Runnable constructor sets mode 0 and the
 * no-argument one sets mode 1. Every method branches on the mode.
 */
package disposable;

import java.util.concurrent.atomic.AtomicReference;

import disposal.DisposableHelper;

/**
 * In mode 0 holds a Runnable that is run once on disposal; in mode 1 holds a replaceable Disposable.
 */
public final class RunnableDisposable
        extends AtomicReference<Object>
        implements Disposable {

    public final int mode;

    public RunnableDisposable(Runnable run) {
        super(run);
        mode = 0;
    }

    public RunnableDisposable() {
        super();
        mode = 1;
    }

    public final boolean isDisposed() {
        switch (mode) {
            case 0:
                return get() == null;
            default:
                return DisposableHelper.isDisposed((Disposable) get());
        }
    }

    @Override
    public final void dispose() {
        switch (mode) {
            case 0:
                // The plain get avoids an atomic write when the object is already disposed.
                // getAndSet makes sure that only one of several racing callers receives the
                // runnable, so it runs at most once.
                if (get() != null) {
                    Object o = getAndSet(null);
                    if (o != null) {
                        ((Runnable)o).run();
                    }
                }
                return;
            default:
                DisposableHelper.dispose(this);
                return;
        }
    }

    public final void replace(Disposable next) {
        // This is a compare-and-set retry loop: if another thread changes the value between get
        // and compareAndSet, the loop reads the value again.
        for (; ; ) {
            Disposable current = (Disposable)get();
            // After disposal, the incoming disposable is disposed straight away instead of being
            // stored.
            if (current == DisposableHelper.DISPOSED) {
                if (next != null) {
                    next.dispose();
                }
                return;
            }
            if (compareAndSet(current, next)) {
                // The old value is disposed only after the swap succeeds. The first replace finds
                // null and disposes nothing.
                if (current != null) {
                    current.dispose();
                }
                return;
            }
        }
    }

    @Override
    public final String toString() {
        switch (mode) {
            case 0:
                return "RunnableDisposable(disposed=" + isDisposed() + ", " + get() + ")";
            default:
                return super.toString();
        }
    }
}
