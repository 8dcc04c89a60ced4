package analytics.session;

/**
 * The Frame used to convey data about a session.
 */
public final class SessionInfoFrame extends Frame {

    public SessionInfoFrame(FrameConfig config) {
        super(config);
    }

    @Override
    public final FrameType getType() {
        // SESSION_INFO is one of the sticky-set keys in SessionController.
        return FrameType.SESSION_INFO;
    }
}
