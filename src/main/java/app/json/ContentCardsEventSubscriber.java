/*
 * Forwards each event received through Braze's IEventSubscriber to one of three static handlers,
 * picked by the type fixed at construction. Each call passes the stored target and the event, both
 * cast to that handler's parameter types.
 */
package app.json;

import bo.app.d6_2;
import bo.app.g3_2;
import bo.app.r0_2;
import bo.app.x5_2;

import com.braze.events.IEventSubscriber;
import com.braze.events.SdkDataWipeEvent;
import com.braze.ui.contentcards.ContentCardsFragment;

/**
 * Event subscriber whose {@code type} selects which target handler receives the event.
 */
public final class ContentCardsEventSubscriber implements IEventSubscriber {
    public final int type;
    public final Object target;

    public ContentCardsEventSubscriber(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public final void trigger(Object obj) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                d6_2.b((d6_2) target, (x5_2) obj);
                return;
            case 1:
                r0_2.b((r0_2) target, (g3_2) obj);
                return;
            // Every type other than 0 and 1, negative values included, lands here. A target or
            // event of another class throws ClassCastException.
            default:
                ContentCardsFragment.e((ContentCardsFragment) target, (SdkDataWipeEvent) obj);
                return;
        }
    }
}
