/*
 * Fetches the card's tracking status and shows an icon, title and detail text for it. onCreate
 * registers with GatewayAPIManager, shows a loading dialog and sends GetCardTrackingStatusPacket.
 * The reply comes through onServiceResult as packet type 201. Message 146 carries a
 * GetCardTrackingStatusResponse whose transitionstatus picks one of three layouts. Message 147, a
 * null response or an unhandled status all show the error dialog, which closes the screen.
 * onDestroy removes the listener.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.GetCardTrackingStatusResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptImageView;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.card.GetCardTrackingStatusPacket;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class TrackCardStatusActivity extends BaseActivity
{
    public static final int noRequestCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_card_status);
        // Registration comes before sendPacket, so the activity is already listening when the
        // reply is delivered.
        GatewayAPIManager.getInstance().addListener(TrackCardStatusActivity.this);
        titleBar.setTitleResource(R.string.track_card_tool_bar_title);
        showProgressDialog(R.string.loading);
        DataManager manager = GatewayAPIManager.getInstance();
        // The same two IDs come back as messageId in onServiceResult: 146 with the response, and
        // 147 with a GdcResponse on failure.
        manager.sendPacket(TrackCardStatusActivity.this, new GetCardTrackingStatusPacket(), 146, 147);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GatewayAPIManager.getInstance().removeListener(TrackCardStatusActivity.this);
    }

    @Override
    public Dialog createDialog(int id)
    {
        // Every dialog ID gets this one non-cancelable generic error dialog. Its only way out is
        // the button, which dismisses it and finishes the activity.
        return HoloDialog.createNonCancelableDialog(TrackCardStatusActivity.this, getString(R.string.generic_error_msg), new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismissCurrentDialog();
                finish();
            }
        });
    }

    @Override
    public void onServiceResult(final int gatewayPacketType, final int messageId, final Object data)
    {
        // The base class handles the result first; this screen's own handling then runs on the UI
        // thread.
        super.onServiceResult(gatewayPacketType, messageId, data);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Any packet type 201 result hides the loading dialog before the message ID is
                // examined.
                if(gatewayPacketType == 201)
                {
                    hideProgressDialog();
                    switch(messageId)
                    {
                        case 146:
                            GetCardTrackingStatusResponse response = (GetCardTrackingStatusResponse) data;
                            // A null payload under 146 is treated like a failure.
                            if(response == null)
                            {
                                showDialogById(1904);
                            }
                            else
                            {
                                AppHelper.logEvent("trackCard.state.shown",null);
                                ImageView icon = (LptImageView)findViewById(R.id.status_icon);
                                TextView title = (LptTextView)findViewById(R.id.status_title_txt);
                                TextView detail = (TextView)findViewById(R.id.status_detail_txt);
                                // CardInProduction and CardMailed put cardestimateddeliverydate
                                // into their message, using the pattern MMMM dd with
                                // LptUtil.formatDate. CardInHome builds a detail text that
                                // contains a link.
                                switch(response.transitionstatus)
                                {
                                    case CardInProduction:
                                        icon.setImageResource(R.drawable.card_in_production);
                                        title.setText(R.string.card_printing);
                                        detail.setText(getString(R.string.card_printing_message, LptUtil.formatDate(response.cardestimateddeliverydate, "MMMM dd")));
                                        break;
                                    case CardMailed:
                                        icon.setImageResource(R.drawable.card_mailed);
                                        title.setText(R.string.card_shipping);
                                        detail.setText(getString(R.string.card_shipping_message, LptUtil.formatDate(response.cardestimateddeliverydate, "MMMM dd")));
                                        break;
                                    case CardInHome:
                                        icon.setImageResource(R.drawable.card_in_home);
                                        // LinkMovementMethod is needed so the clickable span in
                                        // the detail text receives taps.
                                        detail.setMovementMethod(LinkMovementMethod.getInstance());
                                        title.setText(R.string.card_mail);

                                        GDSpannableStringBuilder build = new GDSpannableStringBuilder();
                                        // card_mail_message must hold at least three entries: the
                                        // text before the link, the link text, and the text after
                                        // it. With fewer entries the array indexing throws.
                                        String[] array = getResources().getStringArray(R.array.card_mail_message);
                                        build.appendPlain(array[0]);
                                        // Only the middle part is clickable and drawn in
                                        // primary_color. Tapping it opens card activation and
                                        // closes this screen. SPAN_EXCLUSIVE_EXCLUSIVE keeps the
                                        // span from growing onto the text appended after it.
                                        build.appendSpan(array[1],
                                                new ClickableForegroundColorSpan(ContextCompat.getColor(TrackCardStatusActivity.this, R.color.primary_color), new View.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(View view)
                                                    {
                                                        startCardActivation();
                                                        finish();
                                                    }
                                                }, false),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        build.appendPlain(array[2]);
                                        detail.setText(build);
                                        break;
                                    // Any other transitionstatus shows the error dialog instead of
                                    // a layout.
                                    default:
                                        showDialogById(1904);
                                        break;
                                }
                            }
                            break;
                        case 147:
                            // Logs the failure with the server error codes from the GdcResponse
                            // under context.prop.server_errorcode, then shows the error dialog.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse) data));
                            AppHelper.logEvent("trackCard.state.getStatusFailed",map);
                            showDialogById(1904);
                            break;
                    }
                }
            }
        });
    }


    /** Opens the card activation screen. */
    public final void startCardActivation()
    {
        launchActivity(SettingsActivateCard.class);
    }
}
