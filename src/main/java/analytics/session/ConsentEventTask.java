/*
 * Turns one StateChangeEvent into a ConsentEvent holding the tracker's latest ConsentValue and
 * passes it to the tracker's j.
 */
package analytics.session;

public final class ConsentEventTask extends BackgroundTask {

    public final ConsentEventListener listener;
    public final StateChangeEvent event;

    public ConsentEventTask(ConsentEventListener wcel, StateChangeEvent sce) {
        this.listener = wcel;
        this.event = sce;
    }

    @Override
    public final void perform() {
        ConsentEvent stateEvent;
        // Only a state matching 1 under IntEnums.same enables; consent is read at perform time, so
        // it is null before any ConsentValueTask has run.
        if (com.bumptech.glide.IntEnums.same(event.state, 1)) {
            stateEvent = new ConsentEvent(true, listener.tracker.consent);
        } else {
            stateEvent = new ConsentEvent(false, listener.tracker.consent);
        }
        listener.tracker.j(stateEvent);
    }
}
