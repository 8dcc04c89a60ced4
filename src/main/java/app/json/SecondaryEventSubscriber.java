/*
 * Passes the stored i0_2 and the incoming event to one of two static handlers on i0_2. Type 0
 * selects the first and any other value, negatives included, selects the second, with the event
 * cast to that handler's parameter type.
 */
package app.json;

import bo.app.i0_2;
import bo.app.i5_2;
import bo.app.q4_2;

import com.braze.events.IEventSubscriber;

/**
 * Event subscriber whose {@code type} selects which target handler receives the event.
 */
public final class SecondaryEventSubscriber implements IEventSubscriber {
    public final int type;
    public final i0_2 target;

    public SecondaryEventSubscriber(i0_2 target, int type) {
        this.type = type;
        this.target = target;
    }

    public final void trigger(Object obj) {
        int type = this.type;
        i0_2 target = this.target;
        switch (type) {
            case 0:
                i0_2.b(target, (i5_2) obj);
                return;
            default:
                i0_2.e(target, (q4_2) obj);
                return;
        }
    }
}
