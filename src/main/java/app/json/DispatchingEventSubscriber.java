/*
 * Binds one z0_2 instance to one of eight of its static handlers, chosen by the type fixed at
 * construction. Each trigger call forwards that instance and the event, cast to the handler's
 * parameter type, and nothing is kept between calls.
 */
package app.json;

import bo.app.f5_2;
import bo.app.g1_2;
import bo.app.h1_2;
import bo.app.i6_2;
import bo.app.q1_2;
import bo.app.s0_2;
import bo.app.x_2;
import bo.app.z0_2;
import bo.app.z5_2;

import com.braze.events.IEventSubscriber;

/**
 * Event subscriber whose {@code type} selects which target handler receives the event.
 */
public final class DispatchingEventSubscriber implements IEventSubscriber {
    public final int type;
    public final z0_2 target;

    public DispatchingEventSubscriber(z0_2 target, int type) {
        this.type = type;
        this.target = target;
    }

    public final void trigger(Object obj) {
        int type = this.type;
        z0_2 target = this.target;
        // Because type and target are final, a given subscriber always takes the same branch. The
        // event must match that branch's cast or ClassCastException is thrown.
        switch (type) {
            case 0:
                z0_2.b(target, (h1_2) obj);
                return;
            case 1:
                z0_2.q(target, (s0_2) obj);
                return;
            case 2:
                z0_2.l(target, (i6_2) obj);
                return;
            case 3:
                z0_2.h(target, (x_2) obj);
                return;
            case 4:
                z0_2.d(target, (g1_2) obj);
                return;
            case 5:
                z0_2.n(target, (z5_2) obj);
                return;
            case 6:
                z0_2.f(target, (f5_2) obj);
                return;
            // Types 7 and above, and any negative type, all reach this handler.
            default:
                z0_2.k(target, (q1_2) obj);
                return;
        }
    }
}
