/*
 * Passes the stored i0_2 and the incoming event to one of three static handlers on i0_2, chosen by
 * the type fixed at construction. The event is cast to that handler's parameter type, so a
 * mismatched event throws ClassCastException.
 */
package app.json;

import bo.app.b5_2;
import bo.app.g5_2;
import bo.app.i0_2;
import bo.app.p4_2;

import com.braze.events.IEventSubscriber;

/**
 * Event subscriber whose {@code type} selects which target handler receives the event.
 */
public final class ServiceEventSubscriber implements IEventSubscriber {
    public final int type;
    public final i0_2 target;

    public ServiceEventSubscriber(i0_2 target, int type) {
        this.type = type;
        this.target = target;
    }

    public final void trigger(Object obj) {
        int type = this.type;
        i0_2 target = this.target;
        switch (type) {
            case 0:
                i0_2.c(target, (g5_2) obj);
                return;
            case 1:
                i0_2.f(target, (p4_2) obj);
                return;
            // Every type except 0 and 1 reaches this handler.
            default:
                i0_2.d(target, (b5_2) obj);
                return;
        }
    }
}
