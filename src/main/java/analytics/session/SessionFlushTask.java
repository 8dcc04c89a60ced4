package analytics.session;

import com.flurry.sdk.h_2$a$a;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Adds a frame under the owner's lock and then lets the listener's engine flush and
 * dispatch everything that was queued meanwhile.
 */
public final class SessionFlushTask extends BaseTask {
    public final com.flurry.sdk.l_2 owner;
    public final Event2 frame;
    public final FlushListener listener;

    /**
     * With a null controller, the task only adds the frame.
     */
    public SessionFlushTask(com.flurry.sdk.l_2 owner, Event2 frame, h_2$a$a controller) {
        this.owner = owner;
        this.frame = frame;
        this.listener = controller;
    }

    @Override
    public final void execute() {
        // The lock covers both adding the frame and draining the queue. finally releases it even
        // if dispatch throws.
        owner.m.lock();
        try {
            com.flurry.sdk.l_2.j(this.owner, frame);
            if (listener != null) {
                h_2$a$a callback = (h_2$a$a) listener;
                // m is 3 while p.m() runs and 4 once it returns. The drain below starts only after
                // that.
                callback.this$1.this$0.m = 3;
                callback.this$1.this$0.p.m();
                callback.this$1.this$0.m = 4;
                com.flurry.sdk.h_2 engine = callback.this$1.this$0;
                // Dispatch all events that were queued in the meantime
                while (true) {
                    ConcurrentLinkedQueue queue = engine.n;
                    if (queue.peek() == null) {
                        return;
                    }
                    Event2 event = (Event2) queue.poll();
                    event.prepare();
                    engine.k(event);
                }
            }
        } finally {
            owner.m.unlock();
        }
    }
}
