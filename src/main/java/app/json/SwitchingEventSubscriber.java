/*
 * Forwards each received event to one of three static handlers, chosen by the type fixed at
 * construction. Each call passes the stored target and the event, both cast to that handler's
 * parameter types.
 */
package app.json;

import bo.app.d5_2;
import bo.app.d6_2;
import bo.app.m_2;
import bo.app.y5_2;

import com.braze.events.ContentCardsUpdatedEvent;
import com.braze.events.IEventSubscriber;
import com.braze.ui.contentcards.ContentCardsFragment;

/**
 * Event subscriber whose {@code type} selects which target handler receives the event.
 */
public final class SwitchingEventSubscriber implements IEventSubscriber {
    public final int type;
    public final Object target;

    public SwitchingEventSubscriber(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public final void trigger(Object obj) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                d6_2.c((d6_2) target, (y5_2) obj);
                return;
            case 1:
                m_2.b((m_2) target, (d5_2) obj);
                return;
            // Types other than 0 and 1 reach here, so the target must be a ContentCardsFragment
            // and the event a ContentCardsUpdatedEvent, or the casts throw ClassCastException.
            default:
                ContentCardsFragment.d((ContentCardsFragment) target, (ContentCardsUpdatedEvent) obj);
                return;
        }
    }
}
