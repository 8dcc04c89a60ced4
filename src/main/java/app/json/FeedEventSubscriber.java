/*
 * Holds two values captured at construction and, on each event, passes them with the event to one
 * of three static handlers chosen by type. For types 1 and 2 the second value is cast to a
 * ListView and the first to the feed fragment. For type 0 they are cast to a Semaphore and a z0_2
 * instead.
 */
package app.json;

import android.widget.ListView;

import bo.app.z0_2;

import com.braze.events.FeedUpdatedEvent;
import com.braze.events.IEventSubscriber;
import com.braze.ui.BrazeFeedFragment;
import com.braze.ui.BrazeXamarinFormsFeedFragment;

import java.util.concurrent.Semaphore;

/**
 * Event subscriber holding two captured values; {@code type} selects the handler they are passed to.
 */
public final class FeedEventSubscriber implements IEventSubscriber {
    public final int type;
    public final Object fragment;
    public final Object listView;

    public FeedEventSubscriber(int type, Object fragment, Object listView) {
        this.type = type;
        this.fragment = fragment;
        this.listView = listView;
    }

    public final void trigger(Object obj) {
        int type = this.type;
        Object listView = this.listView;
        Object fragment = this.fragment;
        switch (type) {
            // Only this branch casts the event to Throwable rather than to a Braze event class.
            case 0:
                z0_2.r((z0_2) fragment, (Semaphore) listView, (Throwable) obj);
                return;
            case 1:
                BrazeFeedFragment.h((ListView) listView, (FeedUpdatedEvent) obj, (BrazeFeedFragment) fragment);
                return;
            // Every type other than 0 and 1, negatives included, reaches the Xamarin Forms feed
            // handler.
            default:
                BrazeXamarinFormsFeedFragment.e((ListView) listView, (FeedUpdatedEvent) obj, (BrazeXamarinFormsFeedFragment) fragment);
                return;
        }
    }
}
