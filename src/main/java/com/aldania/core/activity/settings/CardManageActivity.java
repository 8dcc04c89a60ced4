/*
 * Drives the manage-card settings screen: it reads the prepaid account and feature flags from the
 * user data manager, shows or hides each menu row from them, and previews the primary card's
 * custom image. Requests go out through sendPacket on the user data manager or the gateway
 * manager, each tagged with a pair of numeric codes. Replies come back through onServiceResult,
 * which moves to the UI thread, hides the progress dialog and branches on those same codes. The
 * activity registers as a listener on three managers in onCreate and removes itself in onDestroy.
 * setupViews runs on every resume and again after the replace-status reply.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.analytics.AppHelper;
import links.PhoneLinkClickListener;
import app.ui.listeners.CardActionClickListener;
import app.ui.listeners.CardManageRowClickListener;
import app.ui.listeners.CloseAccountOkListener;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.customcard.CustomCardOptionActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.data.gateway.CheckCardReplaceStatusResponse;
import com.aldania.core.data.gdc.AccountCloseStatusResponse;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.CardFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.CardImageTypeEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptSwitch;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.card.packets.CheckCardReplaceStatusPacket;
import com.aldania.core.network.card.packets.CustomCardUpgradeEligibilityPacket;
import com.aldania.core.network.gateway.account.GetAccountCloseStatusPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Holds the state that setupViews reads: feature flags refreshed in onResume, account data
 * captured in onCreate, and the replace status returned by the server.
 */
public class CardManageActivity extends BaseActivity
{
    /**
     * Set only in onCreate from the prepaid account; it stays null when there is no account, and
     * the image preview in onResume is then skipped.
     */
    public CardFields primaryCard;
    /**
     * These flags are overwritten from feature checks on every onResume, before setupViews reads
     * them, so the initial values matter only until the first resume.
     */
    public boolean canReportLostStolen = false;
    public boolean hasAtmPin = false;
    /**
     * True only when a primary card exists and its image type is Custom; it is computed once in
     * onCreate and not refreshed on resume.
     */
    public boolean hasCustomCard = false;
    public boolean canOrderCustomCard = true;

    /**
     * May be null when the user has no prepaid account; each place that reads it checks for null
     * first.
     */
    public AccountFields accountFields = null;

    /**
     * Read once from user state in onCreate to set the switch; the switch's listener writes
     * changes to user state, not to this field.
     */
    public boolean showCustomCardOnDashboard = true;

    /**
     * Both views are looked up again by setupViews on every resume; onPause recycles the preview's
     * bitmap, so showCardImage must always decode a fresh one.
     */
    public ImageView cardPreviewImage;
    public View customCardShowcaseLayout;
    public AccountDataManager accountDataManager;
    public UserDataManager userDataManager;
    public GatewayAPIManager gatewayApiManager;
    /**
     * Filled from the replace-status reply; when true, the report-card row is shown even if
     * lost/stolen reporting is disabled, and it gets the cash-now subtitle and a different click
     * handler.
     */
    public boolean cardReplaced = false;
    public static final int zeroValue = 0;

    /**
     * Shared by the create and redesign custom-card rows. It sends the eligibility packet tagged
     * with codes 40 and 41 and shows a loading dialog; onServiceResult handles both codes and
     * hides that dialog.
     */
    public final View.OnClickListener customCardClickListener = new View.OnClickListener()
    {
        @Override
        public final void onClick(View view)
        {
            userDataManager.sendPacket(CardManageActivity.this, new CustomCardUpgradeEligibilityPacket(userDataManager.session), 40, 41);
            showProgressDialog(R.string.dialog_loading_msg);
        }
    };
    /**
     * Wires up the managers and captures account data; the views themselves are built later in
     * onResume, which always follows onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_card_manage);

        this.userDataManager = CoreServices.getUserDataManager();
        this.accountDataManager = this.userDataManager.getPrepaidAccountDataManager();
        // Each listener added here has a matching removal in onDestroy.
        this.accountDataManager.addListener(this);
        this.userDataManager.addListener(this);

        this.gatewayApiManager = GatewayAPIManager.getInstance();
        this.gatewayApiManager.addListener(this);

        this.accountFields = this.userDataManager.getPrepaidAccount2();

        this.showCustomCardOnDashboard = CoreServices.getUserState().getShowCustomCardOnDashboard();
        if (this.accountFields != null)
        {
            this.primaryCard = accountFields.getPrimaryCard();
            // The null check must come first because primaryCard can be null even when an account
            // exists.
            this.hasCustomCard = (this.primaryCard != null && this.primaryCard.ImageType() == CardImageTypeEnum.Custom);


        }
        // Starts the replace-status query at creation; the method does nothing when cash pickup is
        // not enabled.
        this.checkCardReplaceStatus();
    }

    @Override
    public void onDestroy()
    {
        // Removes the activity from the same three managers it joined in onCreate, so no listener
        // entry outlives the activity.
        super.onDestroy();
        this.userDataManager.removeListener(this);
        this.accountDataManager.removeListener(this);
        this.gatewayApiManager.removeListener(this);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Runs the replace-status query again when an existing instance receives a new intent
        // instead of being recreated.
        this.checkCardReplaceStatus();
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Guards against a pause before setupViews has bound the preview view.
        if (this.cardPreviewImage != null)
        {
            LptUtil.recycleImageView(this.cardPreviewImage);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();


        // Re-read on each resume so the setupViews call below sees current values. Card.Activate
        // is queried, but its result is not stored.
        this.canReportLostStolen = this.userDataManager.isFeatureEnabled("Card.ReportLostStolen");
        this.hasAtmPin = this.userDataManager.isFeatureEnabled("Card.SetATMPIN");
        this.canOrderCustomCard = this.userDataManager.isFeatureEnabled("Card.OrderCustom");
        this.userDataManager.isFeatureEnabled("Card.Activate");

        this.setupViews();

        // Closes the screen when the manage-card option is not visible for this user. setupViews
        // has already run by this point.
        if (!this.userDataManager.isManageCardOptionVisible())
        {
            finish();
        }
        else if (this.hasCustomCard && this.canOrderCustomCard && this.primaryCard != null)
        {
            // The preview only runs for a custom card when custom ordering is allowed. An empty
            // card key gives a null path, which goes straight to the image load.
            String cardKey = this.primaryCard.CardKey();
            String imagePath;
            if (LptUtil.isNullOrEmpty(cardKey))
            {
                imagePath = null;
            }
            else
            {
                // cached path first, otherwise look it up
                HashMap<String, String> imagePathCache = this.accountDataManager.cardImagePaths;
                if (imagePathCache.containsKey(cardKey))
                {
                    imagePath = imagePathCache.get(cardKey);
                }
                else
                {
                    // A lookup can also come back null or empty; that case falls through to the
                    // load request below.
                    imagePath = this.accountDataManager.lookupCardImagePath(cardKey);
                }
            }
            // An empty path from either source means there is no local file yet. onServiceResult
            // shows an image when it later receives type 40 with code 65 and a path string.
            if (LptUtil.isNullOrEmpty(imagePath))
            {
                // need to wait for image to arrive
                this.accountDataManager.loadCardImage(this, this.primaryCard.CardKey());
            }
            else
            {
                // A path that is already known is shown at once, without a network round trip.
                this.showCardImage(imagePath);
            }
        }
    }

    /**
     * Decodes the file scaled toward a 200 by 110 dp box, sets it on the preview and reveals the
     * showcase with a grow-from-top animation. It depends on setupViews having bound both views,
     * and setupViews hides the showcase, so it stays hidden until this method runs.
     */
    public final void showCardImage(String path)
    {
        final int requiredWidth = dpToPx(200);
        final int requiredHeight = dpToPx(110);

        Bitmap cardImg = LptUtil.loadScaledBitmap(this, path, requiredWidth, requiredHeight);
        this.cardPreviewImage.setImageBitmap(cardImg);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grow_from_top);
        this.customCardShowcaseLayout.startAnimation(animation);
        this.customCardShowcaseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * All handling is posted through runOnUiThread because it touches views and dialogs. The
     * progress dialog is hidden first for every result, even one that no branch below handles.
     */
    @Override
    public void onServiceResult(final int type, final int responseCode, final Object data)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                CardManageActivity.this.hideProgressDialog();
                // Under type 40, only code 65 acts; its data is cast to a file path and displayed.
                // Every other code is ignored, and the early return keeps it out of the later
                // branches.
                if (type == 40)
                {
                    if (responseCode == 65)
                    {
                        String cardPath = (String) data;
                        CardManageActivity.this.showCardImage(cardPath);
                    }
                    return;
                }
                if (type == 10)
                {
                    // Code 41 is the second code sent with the custom-card eligibility packet. The
                    // numeric code inside the server response picks the message: two codes share
                    // the no-active-card text, and any code not listed falls back to the
                    // rating-issue text.
                    if (responseCode == 41)
                    {
                        GdcResponse response = (GdcResponse) data;
                        int msgResId;
                        switch (response.Response.Code)
                        {
                            case 30316021:
                                msgResId = R.string.settings_card_image_in_process;
                                break;
                            case 30316014:
                                msgResId = R.string.settings_no_active_card;
                                break;
                            case 30316022:
                                msgResId = R.string.settings_no_active_card;
                                break;
                            case 30316020:
                                msgResId = R.string.settings_no_funds_for_card;
                                break;
                            case 30316023:
                                msgResId = R.string.settings_report_no_upgrade_thirty_days_address_change;
                                break;
                            default:
                                msgResId = R.string.settings_report_rating_issue_for_card;
                                break;
                        }

                        HoloDialog dlg = new HoloDialog(CardManageActivity.this);

                        dlg.setMessageRes(msgResId);
                        dlg.setCancelable(false);
                        dlg.setAlertIcon();

                        // Only the no-funds case offers a next step. Its positive button closes
                        // the dialog and opens the deposit screen with CLEAR_TOP, and its negative
                        // button just dismisses. Every other code gets a single default button.
                        if (response.Response.Code == 30316020)
                        {
                            dlg.setNegativeButton(R.string.cancel, LptUtil.createDismissListener(dlg));
                            dlg.setPositiveButton(R.string.dashboard_money_vault_add_funds, new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    dlg.cancel();

                                    Intent intent = new Intent(CardManageActivity.this, DepositMainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    CardManageActivity.this.startActivity(intent);
                                }
                            });
                        }
                        else
                        {
                            dlg.setPositiveDefaultButton();
                        }
                        dlg.show();
                    }
                    else if (responseCode == 40)
                    {
                        // Code 40 is the first code sent with the eligibility packet.
                        // expireRewardInfo is called before the custom-card options screen opens
                        // with CLEAR_TOP.
                        CardManageActivity.this.userDataManager.expireRewardInfo();

                        Intent intent = new Intent(CardManageActivity.this, CustomCardOptionActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        CardManageActivity.this.startActivity(intent);
                    }
                    else if (responseCode == 59)
                    {
                        // Code 59 answers checkCardReplaceStatus. Its Reported flag becomes
                        // cardReplaced, and setupViews runs again so the report row picks up its
                        // new subtitle and listener.
                        CheckCardReplaceStatusResponse response = (CheckCardReplaceStatusResponse) data;
                        CardManageActivity.this.cardReplaced = response.Reported;
                        CardManageActivity.this.setupViews();
                    }
                    else if (responseCode == 60)
                    {
                        // Code 60, the other code sent with the replace-status packet, shows the
                        // generic error dialog.
                        CardManageActivity.this.createDialog(1904);
                    }
                }
                else if (type == 201)
                {
                    // Code 226 answers the close-status packet that onActivityResult sends after
                    // the close-account web view returns.
                    if (responseCode == 226)
                    {
                        AccountCloseStatusResponse response = (AccountCloseStatusResponse) data;
                        int titleResId = -1;
                        int messageResId = -1;
                        // Only statuses 1, 2 and 3 set the resources; any other status leaves
                        // messageResId at -1, so no dialog appears.
                        switch (response.accountclosurestatus)
                        {
                            case 1: //Spend Down
                                titleResId = R.string.settings_manage_card_close_account_spend_down_dialog_title;
                                messageResId = R.string.settings_manage_card_close_account_spend_down_dialog_message;
                                break;
                            case 2: //Account Closed
                                titleResId = R.string.settings_manage_card_close_account_account_closed_dialog_title;
                                messageResId = R.string.settings_manage_card_close_account_account_close_dialog_message;
                                break;
                            case 3: //Refund Check
                                titleResId = R.string.settings_manage_card_close_account_refund_check_dialog_title;
                                messageResId = R.string.settings_manage_card_close_account_refund_check_dialog_message;
                                break;
                        }
                        if(messageResId != -1){
                            HoloDialog dialog = new HoloDialog(CardManageActivity.this);
                            dialog.setMessageRes(titleResId);
                            dialog.setMessageBold(true);
                            dialog.setSecondaryMessageRes(messageResId);
                            dialog.setCancelable(false);
                            dialog.setIconResource(R.drawable.ic_warning);
                            dialog.setPositiveButton(R.string.ok, new CloseAccountOkListener(CardManageActivity.this, dialog));

                            // The reply can arrive after the user has left the screen; Android
                            // rejects a dialog window for a finishing or destroyed activity, so
                            // the dialog is only shown while the activity is alive.
                            if(!CardManageActivity.this.isFinishing() && !CardManageActivity.this.isDestroyed())
                            {
                                dialog.show();
                            }
                        }
                    }
                    else if (responseCode == 227)
                    {
                        // Code 227, the other code sent with the close-status packet, shows the
                        // generic error dialog.
                        CardManageActivity.this.createDialog(1904);
                    }
                }
            }
        });
    }

    /**
     * Builds a dialog for a numeric id and returns null for unknown ids. Cases 1320, 1319 and 1318
     * return a dialog they configure here directly; the others use HoloDialog factory methods.
     */
    @Override
    public Dialog createDialog(int id)
    {
        Dialog dlg;
        switch (id)
        {
            default:
                dlg = null;
                break;
            case 1301:  // set ATM PIN not allowed
                dlg = HoloDialog.showMessageResDialog(this, R.string.dialog_set_atm_not_allowed);
                break;
            case 1904:  // generic error
                dlg = HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
                break;
            case 1317:  // report card: waiting period
                // The waiting-period text is formatted as month/day/year from the account's last
                // lost/stolen recently-ordered date. The date argument stays null when the account
                // or the date is missing.
                String recentlyOrdered = null;
                if(accountFields != null && accountFields.LastReportLostStolenRecentlyOrdered != null)
                {
                    recentlyOrdered = LptUtil.formatDate(accountFields.LastReportLostStolenRecentlyOrdered, "MM/dd/yyyy");
                }
                dlg = HoloDialog.showSimpleDialog(this, getResources().getString(R.string.settings_report_card_waiting_period,
                        recentlyOrdered));
                break;
            case 1320:
                HoloDialog holoDialog = new HoloDialog(this);
                // The support number is inserted into the hint text, then found again by indexOf,
                // so that only that substring becomes a tappable link.
                String number = getString(R.string.tsys_account_report_lost_stolen_support_phone);
                String template = getString(R.string.tsys_account_report_lost_stolen_hint_msg, number);
                SpannableString spString = new SpannableString(template);
                ClickableForegroundColorSpan phoneSpan = new ClickableForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_color),
                        new PhoneLinkClickListener(this, number, 6), false);
                // The span runs from the number's first occurrence to its end. For example, a
                // 12-character number found at index 30 covers indices 30 to 42, exclusive at the
                // end.
                spString.setSpan(phoneSpan, template.indexOf(number), template.indexOf(number) + number.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                holoDialog.setMessage(spString);
                // LinkMovementMethod lets taps on the clickable span reach its listener; without
                // it the number would be colored but would not respond.
                holoDialog.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                holoDialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(holoDialog));
                holoDialog.setAlertIcon();
                return holoDialog;
            case 1319:
                HoloDialog holoDialogAddEmail = new HoloDialog(this);
                holoDialogAddEmail.setIconResource(R.drawable.ic_envelope);
                holoDialogAddEmail.setMessage(getString(R.string.settings_manage_card_add_email_to_close_account_dialog_message));
                holoDialogAddEmail.setMessageBold(true);
                holoDialogAddEmail.setCancelable(false);
                holoDialogAddEmail.setPositiveButton(R.string.settings_manage_card_add_email_dialog_positive, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Dismisses first, then opens email settings with an extra that names
                        // account close as the origin.
                        holoDialogAddEmail.dismiss();
                        Context context = CardManageActivity.this;
                        Intent intent = new Intent(context, SettingsPersonalInformationEmailActivity.class);
                        intent.putExtra("intent_extra_from", "intent_extra_from_account_close");
                        context.startActivity(intent);
                    }
                });
                holoDialogAddEmail.setNegativeButton(R.string.cancel, LptUtil.createDismissListener(holoDialogAddEmail));
                return holoDialogAddEmail;
            case 1318:
                HoloDialog holoDialogCloseAccount = new HoloDialog(this);
                holoDialogCloseAccount.setMessage(getString(R.string.settings_manage_card_close_account_dialog_title));
                holoDialogCloseAccount.setMessageBold(true);
                holoDialogCloseAccount.setSecondaryMessage(getString(R.string.settings_manage_card_close_account_dialog_subtitle, getString(R.string.brand_name)));
                holoDialogCloseAccount.setCancelable(false);
                holoDialogCloseAccount.setIconResource(R.drawable.ic_warning);
                holoDialogCloseAccount.setPositiveButton(R.string.settings_manage_card_close_account_dialog_positive, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Cancels the prompt and opens the close-account web page without
                        // requiring a session. Request code 10010 is what onActivityResult matches
                        // to query the resulting close status.
                        holoDialogCloseAccount.cancel();
                        Intent intent = new Intent(CardManageActivity.this, CardlessAccessWebViewActivity.class);
                        intent.putExtra("webview_title", getString(R.string.settings_manage_card_close_account_title));
                        intent.putExtra("webview_url", getString(R.string.close_account_white_label_url));
                        intent.putExtra("intent_extra_is_session_required", false);
                        startActivityForResult(intent, 10010);
                    }
                });
                holoDialogCloseAccount.setNegativeButton(R.string.cancel, LptUtil.createDismissListener(holoDialogCloseAccount));
                return holoDialogCloseAccount;

        }
        return dlg;
    }

    /**
     * Fills a row's txt_field_name and txt_field children with the given strings and attaches the
     * listener. The row id must exist in the current layout, or findViewById returns null.
     */
    public final void setupMenuItem(int viewId, int titleResId, int subtitleResId, View.OnClickListener listener)
    {
        View menuItem = this.findViewById(viewId);
        ((TextView) menuItem.findViewById(R.id.txt_field_name)).setText(titleResId);
        ((TextView) menuItem.findViewById(R.id.txt_field)).setText(subtitleResId);
        menuItem.setOnClickListener(listener);
    }

    /**
     * Rebuilds the visibility, text and listener of every row from the current fields. Each branch
     * sets visibility both ways, so the method can be re-run after any field changes.
     */
    public final void setupViews()
    {
        this.titleBar.setTitle(R.string.settings_option_manage_card);

        this.cardPreviewImage = (ImageView) this.findViewById(R.id.custom_card_preview_img);
        this.customCardShowcaseLayout = this.findViewById(R.id.custom_card_showcase_layout);
        // Hidden on every setup; only showCardImage makes it visible again, once an image has been
        // decoded.
        this.customCardShowcaseLayout.setVisibility(View.GONE);

        LptSwitch chkShowOnHome = (LptSwitch) this.findViewById(R.id.chk_show_on_home);
        // The switch starts from the stored preference, and each toggle is saved straight to user
        // state.
        chkShowOnHome.setChecked(this.showCustomCardOnDashboard);
        chkShowOnHome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                CoreServices.getUserState().setShowCustomCardOnDashboard(checked);
            }
        });

        final View menuItemChangePin = this.findViewById(R.id.item_change_pin);
        // The ATM PIN row exists only when the SetATMPIN feature is on; otherwise it is removed
        // from the layout with GONE.
        if(this.hasAtmPin)
        {
            menuItemChangePin.setVisibility(View.VISIBLE);
            this.setupMenuItem(R.id.item_change_pin, R.string.settings_option_change_atm_pin, R.string.settings_manage_card_change_atm_pin_subtitle, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (hasAtmPin)
                    {
                        Intent intent = new Intent(CardManageActivity.this, SecuritySettingsATMPinActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        CardManageActivity.this.showDialogById(1301);
                    }
                }
            });
        }
        else
            {
            menuItemChangePin.setVisibility(View.GONE);
        }

        View menuItemReportCard = this.findViewById(R.id.item_report_card);

        // The row is shown when reporting is enabled or the card was already replaced.
        // cardReplaced then picks between the cash-now row listener and the card action listener.
        if(this.canReportLostStolen || this.cardReplaced)
        {
            menuItemReportCard.setVisibility(View.VISIBLE);
            if (accountFields != null && accountFields.LastReportLostStolenRecentlyOrdered != null)
            {
                LptUtil.getTimeDifference(accountFields.LastReportLostStolenRecentlyOrdered, new Date(), TimeUnit.DAYS);
            }

            if (this.cardReplaced)
            {
                this.setupMenuItem(R.id.item_report_card, R.string.settings_report_card_lost,
                        R.string.settings_manage_card_lost_stolen_can_get_cash_now_subtitle, new CardManageRowClickListener(this, 0));
            }
            else
            {
                this.setupMenuItem(R.id.item_report_card, R.string.settings_report_card_lost,
                        R.string.settings_manage_card_lost_stolen_subtitle, new CardActionClickListener(this, 1));
            }
        }
        else
        {
            menuItemReportCard.setVisibility(View.GONE);
        }

        // Both custom-card rows share one listener. Which row shows: the manage row for an
        // existing custom card, the create row otherwise, and neither when custom ordering is
        // disabled.
        findViewById(R.id.create_custom_card_layout).setOnClickListener(customCardClickListener);
        findViewById(R.id.redesign_custom_card_layout).setOnClickListener(customCardClickListener);

        if (this.canOrderCustomCard)
        {
            if (this.hasCustomCard)
            {
                this.findViewById(R.id.custom_card_manage_layout).setVisibility(View.VISIBLE);
                this.findViewById(R.id.create_custom_card_layout).setVisibility(View.GONE);
            }
            else
            {
                this.findViewById(R.id.custom_card_manage_layout).setVisibility(View.GONE);
                this.findViewById(R.id.create_custom_card_layout).setVisibility(View.VISIBLE);
            }
        }
        else
        {
            this.findViewById(R.id.custom_card_manage_layout).setVisibility(View.GONE);
            this.findViewById(R.id.create_custom_card_layout).setVisibility(View.GONE);
        }

        View separatorLockCard = this.findViewById(R.id.separator_lock_card);
        View menuItemLockCard = this.findViewById(R.id.item_lock_card);
        // The lock-card row and its separator are shown or hidden together, based on the
        // Card.LockCard feature.
        if (this.userDataManager != null && this.userDataManager.isFeatureEnabled("Card.LockCard"))
        {
            separatorLockCard.setVisibility(View.VISIBLE);
            menuItemLockCard.setVisibility(View.VISIBLE);
            this.setupMenuItem(R.id.item_lock_card, R.string.manage_card_option_lock_card_title,
                    R.string.manage_card_option_lock_card_subtitle, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // The tap is logged to analytics before the lock screen launches.
                            AppHelper.logEvent("mngCard.action.lockCardTap", null);
                            CardManageActivity.this.launchActivity(CardLockActivity.class);
                        }
                    });
        }
        else
        {
            separatorLockCard.setVisibility(View.GONE);
            menuItemLockCard.setVisibility(View.GONE);
        }

        View menuItemCloseAccount = this.findViewById(R.id.item_close_account);

        // The close-account row appears only with the AllowAccountClosure feature; its clicks go
        // to the row listener with index 1.
        boolean allowAccountClosure = this.userDataManager.isFeatureEnabled("AllowAccountClosure");

        if(allowAccountClosure)
        {
            menuItemCloseAccount.setVisibility(View.VISIBLE);
            this.setupMenuItem(R.id.item_close_account, R.string.settings_manage_card_close_account_title,
                    R.string.settings_manage_card_close_account_subtitle, new CardManageRowClickListener(this, 1));
        }
        else
        {
            menuItemCloseAccount.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the AllowCashPickUp feature is on. It shows a loading dialog and sends the
     * replace-status packet for the primary account, tagged 59 and 60, which onServiceResult
     * handles; with the feature off, no dialog or request is made.
     */
    public final void checkCardReplaceStatus()
    {
        boolean isCashPickup = this.userDataManager.isFeatureEnabled("AllowCashPickUp");

        if(isCashPickup)
        {
            this.showProgressDialog(R.string.dialog_loading_msg);
            this.userDataManager.sendPacket(this
                    , new CheckCardReplaceStatusPacket(this.userDataManager.getPrimaryAccountId())
                    , 59
                    , 60);
        }
    }

    /**
     * Only the close-account web view's request code triggers the status query. The result code is
     * not checked, so the query runs however the web view was closed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 10010)
        {
            this.showProgressDialog(R.string.dialog_processing_msg);
            // The codes 226 and 227 match the close-status branches in onServiceResult, which also
            // hides this processing dialog.
            this.gatewayApiManager.sendPacket(this
                    , new GetAccountCloseStatusPacket(SessionManager.instance)
                    , 226
                    , 227);
        }
    }
}
