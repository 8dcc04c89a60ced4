package analytics.session;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Discards rejected tasks and reports their requests as failed to the owning queue.
 */
public final class QueueDiscardPolicy extends ThreadPoolExecutor.DiscardPolicy {

    public final ExecutorQueue queueOwner;

    /**
     * Passes down a reference to the queue that it belongs to in order to access its pending list.
     */
    public QueueDiscardPolicy(ExecutorQueue queue) {
        queueOwner = queue;
    }

    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
        // The parent policy drops the task silently.
        super.rejectedExecution(r, e);
        BaseRequest rejectedTask = ExecutorQueue.unwrap(r);
        // Tasks that do not wrap a request are only dropped.
        if (rejectedTask == null) return;
        // We must make sure that we update the queue's pending item
        synchronized (queueOwner.pendingRequests) {
            // Removed from pending before failRequest, so a failed request never stays listed as
            // pending.
            queueOwner.pendingRequests.remove(rejectedTask);
        }
        // The rejected request is reported as failed
        queueOwner.failRequest(rejectedTask);
    }
}
