package links;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.aldania.core.util.LptUtil;

/**
 * A phone number in a dialog's text. Action 6: the dialer opens with the number filled in.
 */
public final class PhoneLinkClickListener implements View.OnClickListener {

    public final Activity activity;
    public final String number;
    public final int action;

    public PhoneLinkClickListener(Activity activity, String number, int action) {
        this.activity = activity;
        this.number = number;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + LptUtil.stripFormatting(number)));
        activity.startActivity(intent);
    }
}
