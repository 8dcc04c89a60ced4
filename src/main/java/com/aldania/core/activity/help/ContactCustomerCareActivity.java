/*
 * Sends a customer care request made up of a topic, a message body and the user's profile data.
 * The subject field cannot be typed into; touching it opens a pick-list of topics. The title bar's
 * right button checks the form, builds a SubmitCustomerCareRequest and sends a
 * SubmitAccountCasesPacket through GatewayAPIManager, with a progress dialog shown.
 * onServiceResult runs on the UI thread, hides the progress dialog and, for type 201, shows dialog
 * 1901 or 1904, which createDialog builds. The view setup runs once, in the first onResume,
 * guarded by initialized. The gateway listener added in onCreate is removed in onDestroy.
 */
package com.aldania.core.activity.help;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.SubmitCustomerCareRequest;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.gateway.support.SubmitAccountCasesPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class ContactCustomerCareActivity extends BaseActivity
{
    public TextView topTextView;
    public View subjectLayout;
    public EditText subjectEdit;
    @VisibleForTesting
    public EditText bodyEdit;
    public UserDataManager userManager;
    public String[] topics;
    /**
     * onTouch fires for each motion event of a tap, such as down, move and up. Without this flag,
     * one tap could open several topic dialogs. It is reset when a topic is picked or the dialog
     * is cancelled.
     */
    public boolean topicDialogOpen = false;
    /**
     * Set at the end of every onResume, so view lookup and listener wiring happen once per
     * activity instance.
     */
    public boolean initialized = false;

    @Override
    public final Dialog createDialog(int id) {
        Dialog dialog;

        switch(id)
        {
            case 1901:
                final HoloDialog successDialog = new HoloDialog(this);
                successDialog.setMessageRes(R.string.contact_us_success);
                successDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        successDialog.dismiss();
                        finish();
                    }
                });
                successDialog.setIconResource(R.drawable.ic_pop_success);
                // The back key cannot close the success dialog, so OK is how it closes, and OK
                // also finishes the activity.
                successDialog.setCancelable(false);

                dialog = successDialog;
                break;

            case 1904:
                dialog = HoloDialog.showMessageResDialog(this, R.string.contact_us_failed_message);
                break;

            default:
                dialog = null;
        }

        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before any content is set, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact_us_feedback);
        userManager = CoreServices.getUserDataManager();
        topics = getResources().getStringArray(R.array.contact_us_topics);
        AppHelper.logEvent("customerCare.state.presentSucceeded", null);
        GatewayAPIManager.getInstance().addListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        GatewayAPIManager.getInstance().removeListener(this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        if (!initialized) {
            topTextView = (TextView) findViewById(R.id.top_txt);
            subjectLayout = findViewById(R.id.contact_us_subject_layout);
            subjectEdit = (EditText) findViewById(R.id.subject_edt);
            bodyEdit = (EditText) findViewById(R.id.body_edt);
            // TYPE_NULL keeps the keyboard from editing the subject, and the touch listener
            // returns true to consume every touch. The field is therefore filled only from the
            // topic list.
            subjectEdit.setInputType(InputType.TYPE_NULL);
            subjectEdit.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (!topicDialogOpen) {
                        HoloDialog topicDialog = new HoloDialog(ContactCustomerCareActivity.this);
                        topicDialog.setTitle(R.string.title_choose_topic);
                        topicDialog.setPickList(topics, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int item) {
                                // item indexes the same topics array the pick-list was built from,
                                // and focus then moves on to the body.
                                subjectEdit.setText(topics[item]);
                                bodyEdit.requestFocus();
                                topicDialogOpen = false;
                            }
                        });

                        topicDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                topicDialogOpen = false;
                            }
                        });

                        topicDialog.show();
                        // The flag is set right after show. Touch events run on the UI thread, so
                        // no other touch can be handled in between.
                        topicDialogOpen = true;
                    }
                    return true;
                }
            });

            titleBar.setTitleWithBack(R.string.settings_contact_us_title, R.string.submit);
            topTextView.setText(R.string.settings_contact_us_top);
            subjectLayout.setVisibility(View.VISIBLE);
            bodyEdit.setHint(R.string.message);

            titleBar.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean valid = true;
                    String errorMsg = "";

                    if (bodyEdit.getText().length() == 0) {
                        errorMsg = getString(R.string.contact_us_body_tip);
                    }

                    // The topic check runs after the body check and overwrites errorMsg. When both
                    // fields are empty, the topic tip is the one shown.
                    if (subjectEdit.getText().length() == 0) {
                        errorMsg = getString(R.string.contact_us_topic_tip);
                    }

                    if (errorMsg.length() > 0) {
                        valid = false;
                        final HoloDialog dialog = new HoloDialog(ContactCustomerCareActivity.this);
                        dialog.setAlertIcon();
                        dialog.setMessage(errorMsg);
                        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        valid = true;
                    }

                    if (valid) {
                        SubmitCustomerCareRequest subReq = new SubmitCustomerCareRequest();

                        subReq.FirstName = userManager.firstName;
                        subReq.LastName = userManager.lastName;
                        subReq.Email = userManager.primaryEmail;
                        // The cell phone is preferred, with the home phone as the fallback. If
                        // both are null or empty, an empty string is passed to stripFormatting
                        // instead.
                        String phone = userManager.cellPhone;
                        if (LptUtil.isNullOrEmpty(phone)) {
                            phone = userManager.homePhone;
                        }
                        subReq.Phone = LptUtil.stripFormatting(LptUtil.isNullOrEmpty(phone) ? "" : phone);
                        subReq.Body = bodyEdit.getText().toString();
                        subReq.ProductType = getString(R.string.contact_us_product_type);
                        subReq.Subject = subjectEdit.getText().toString();

                        BaseActivity activity = ContactCustomerCareActivity.this;
                        activity.showProgressDialog(R.string.dialog_submitting);

                        GatewayAPIManager manager = GatewayAPIManager.getInstance();
                        SubmitAccountCasesPacket packet = new SubmitAccountCasesPacket(
                                SessionManager.instance, subReq);
                        // 106 and 107 come back as result codes, and onServiceResult matches them
                        // under request type 201.
                        manager.sendPacket(ContactCustomerCareActivity.this, packet, 106, 107);
                        AppHelper.logEvent("customerCare.action.submitClicked", null);
                    }
                }
            });
        }

        initialized = true;
    }

    @Override
    public final void onServiceResult(final int type, final int result, final Object data) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Hidden before the switch, so the spinner closes for every result, including
                // types and codes the switch ignores.
                hideProgressDialog();

                switch (type) {
                    case 201:
                        switch (result) {
                            case 106:
                                showDialogById(1901);
                                break;

                            case 107:
                                showDialogById(1904);
                                break;
                        }
                        break;
                }
            }
        });
    }
}
