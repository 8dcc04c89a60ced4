package callbacks;

import app.analytics.AppHelper;

/**
 * Run once the refer-a-friend page's share sheet has been opened: the share is counted.
 */
public final class ShareCompleteCallback implements Runnable {
    @Override
    public void run() {
        AppHelper.logEvent("referAFriend.action.shareTap", null);
    }
}
