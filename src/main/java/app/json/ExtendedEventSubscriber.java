/*
 * Binds one z0_2 instance to one of nine of its static handlers, chosen by the type fixed at
 * construction. Each trigger call forwards that instance and the event, cast to the handler's
 * parameter type, and nothing is kept between calls.
 */
package app.json;

import bo.app.b6_2;
import bo.app.c3_2;
import bo.app.d5_2;
import bo.app.k6_2;
import bo.app.l3_2;
import bo.app.m5_2;
import bo.app.q0_2;
import bo.app.y_2;
import bo.app.z0_2;
import bo.app.z4_2;

import com.braze.events.IEventSubscriber;

/**
 * Event subscriber whose {@code type} selects which target handler receives the event.
 */
public final class ExtendedEventSubscriber implements IEventSubscriber {
    public final int type;
    public final z0_2 target;

    public ExtendedEventSubscriber(z0_2 target, int type) {
        this.type = type;
        this.target = target;
    }

    public final void trigger(Object obj) {
        int type = this.type;
        z0_2 target = this.target;
        // Because type and target are final, a subscriber always takes one branch. An event of any
        // class other than the one that branch expects throws ClassCastException.
        switch (type) {
            case 0:
                z0_2.j(target, (k6_2) obj);
                return;
            case 1:
                z0_2.i(target, (b6_2) obj);
                return;
            case 2:
                z0_2.e(target, (z4_2) obj);
                return;
            case 3:
                z0_2.g(target, (m5_2) obj);
                return;
            case 4:
                z0_2.m(target, (c3_2) obj);
                return;
            case 5:
                z0_2.s(target, (y_2) obj);
                return;
            case 6:
                z0_2.c(target, (q0_2) obj);
                return;
            case 7:
                z0_2.p(target, (d5_2) obj);
                return;
            // Types 8 and above, and any negative type, reach this handler.
            default:
                z0_2.o(target, (l3_2) obj);
                return;
        }
    }
}
