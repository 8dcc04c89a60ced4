package io.grpc.internal;

/**
 * The app's Runnable that hands the object it was made with to runWith(Object) when it runs, stored
 * under this package name by the shrinker. Not part of any RPC library.
 */
public abstract class ContextRunnable implements Runnable {
    public final Object context;

    public ContextRunnable(Object context) {
        this.context = context;
    }

    public abstract void runWith(Object context);

    @Override
    public final void run() {
        runWith(context);
    }
}
