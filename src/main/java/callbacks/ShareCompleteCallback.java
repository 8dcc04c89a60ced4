package callbacks;

import app.analytics.AppHelper;

/** Runs once the refer-a-friend share sheet has been opened: the share is recorded. */
public final class ShareCompleteCallback implements Runnable {

    @Override
    public void run() {
        AppHelper.logEvent("referAFriend.action.shareTapped", null);
    }
}
