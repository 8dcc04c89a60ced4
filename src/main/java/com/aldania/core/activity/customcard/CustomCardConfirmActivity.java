/*
 * Shows a preview of the card the user is about to order, either a bundled standard design when
 * the "free_card" extra is set or a photo loaded from the "photo_file" path, and submits it.
 * onCreate reads the extras and registers the activity with the registration and account managers.
 * onResume adjusts the layout and, for a free card, requests the standard design image.
 * onWindowFocusChanged sizes and fills the image view. onSubmit starts the upload, and
 * onServiceResult turns each reply's request code into an error toast or a dialog id that
 * createDialog builds. Success dialogs unroll the activity stack and finish.
 */
package com.aldania.core.activity.customcard;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.network.card.packets.GetStandardDesignCardImagePacket;
import com.aldania.core.network.registration.packets.ClaimAllPendingP2PTransferPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class CustomCardConfirmActivity extends BaseActivity
{
    public static final int DEFAULT_CODE = 0;

    /**
     * Read from the "free_card" extra; when true the standard image view is used and the photo
     * path is ignored.
     */
    public boolean freeCard = false;
    /**
     * Read from the "photo_file" extra; while null no photo bitmap is loaded.
     */
    public String photoFilePath = null;
    public RegistrationDataManager registrationDataManager = null;
    public AccountDataManager accountDataManager;
    /**
     * True when no user is logged in; it picks the message strings, whether text_under_photo is
     * shown and whether its margins are adjusted.
     */
    public boolean firstRegistration = true;
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentLayout(R.layout.activity_custom_card_confirm, 5);
        titleBar.setTitleBarBackground(R.drawable.background_titlebar_primary_dark);
        freeCard = getIntent().getBooleanExtra("free_card", false);
        photoFilePath = getIntent().getStringExtra("photo_file");
        registrationDataManager = CoreServices.instance.registrationDataManager;
        // Both managers get this activity as a listener here, and onDestroy removes it from the
        // same two, so they keep no reference once it is destroyed.
        registrationDataManager.addListener(this);
        accountDataManager = CoreServices.getUserDataManager().getAccountDataManager();
        accountDataManager.addListener(this);
        firstRegistration = !CoreServices.getUserDataManager().isLoggedIn();
    }
    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        registrationDataManager.removeListener(this);
        accountDataManager.removeListener(this);
    }
    @Override
    public final void onPause()
    {
        super.onPause();
        // Bitmaps are recycled while paused; onWindowFocusChanged decodes them again when the
        // window regains focus.
        LptUtil.recycleImageView(findViewById(R.id.img_standard_photo));
        LptUtil.recycleImageView(findViewById(R.id.img_photo));
    }
    @Override
    public final void onResume()
    {
        super.onResume();
        titleBar.setTitleResourceWithDone(R.string.registration_card_review_and_submit,false, !firstRegistration);

        View text_under_photo = findViewById(R.id.text_under_photo);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // On short screens (height of 500 pixels or less), the card image is no longer centred
        // vertically and is pinned to a fixed top margin instead.
        if (displayMetrics.heightPixels <=500)
        {
            View cardImageLayout = findViewById(R.id.card_image_layout);
            RelativeLayout.LayoutParams cardImageLayoutParam = (RelativeLayout.LayoutParams) cardImageLayout.getLayoutParams();
            // A RelativeLayout rule value of 0 means false, so this switches off CENTER_IN_PARENT,
            // which would otherwise override topMargin.
            cardImageLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            cardImageLayoutParam.topMargin = dpToPx(60);
        }
        if(freeCard)
        {
            findViewById(R.id.img_standard_photo).setVisibility(View.VISIBLE);
            findViewById(R.id.img_photo).setVisibility(View.GONE);
        }
        // If it's from setting, hide text under photo. If not, show it.
        if(!firstRegistration)
        {
            text_under_photo.setVisibility(View.GONE);
        }
        else
        {
            text_under_photo.setVisibility(View.VISIBLE);
        }
        if(freeCard)
        {
            // The progress dialog stays up until onServiceResult calls hideProgressDialog on the
            // reply.
            showProgressDialog(R.string.dialog_loading_msg);
            // Success and failure request codes for the standard card image.
            registrationDataManager.sendPacket(this, new GetStandardDesignCardImagePacket(registrationDataManager.sessionManager), 19, 20);
        }
    }
    @Override
    public final void onWindowFocusChanged(boolean hasFocus)
    {
        // These defaults fit a screen 720 pixels wide; other widths scale them proportionally.
        int marginLeft = 35;
        int marginBotton = 8;
        int marginRight = 35;
        float scale = 0;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (metrics.widthPixels != 720)
        {
            // Adjust by screen size.
            scale = (metrics.widthPixels / 720f);
            marginLeft = (int)(35.0f * scale + 0.5f);
            marginRight = marginLeft;
            marginBotton = (int)(8 * scale + 0.5f);
        }
        View text_under_photo = findViewById(R.id.text_under_photo);
        // Margins are only set when the text is visible, which onResume ties to firstRegistration.
        if(firstRegistration)
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) text_under_photo.getLayoutParams();
            layoutParams.setMargins(marginLeft, layoutParams.topMargin, marginRight, layoutParams.bottomMargin);
            text_under_photo.setLayoutParams(layoutParams);
        }
        ImageView imgView;
        if(freeCard)
        {
            imgView = (ImageView)findViewById(R.id.img_standard_photo);
            imgView.setVisibility(View.VISIBLE);

            findViewById(R.id.img_middle).setVisibility(View.GONE);
            findViewById(R.id.img_photo).setVisibility(View.GONE);
        }
        else
        {
            imgView = (ImageView)findViewById(R.id.img_photo);
            View imageFrame = findViewById(R.id.img_middle);
            // img_middle must already be laid out here, since getWidth and getHeight return zero
            // before layout; the photo fills the frame minus marginBotton at the bottom.
            FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(imageFrame.getWidth(), imageFrame.getHeight()-marginBotton);
            imageParam.setMargins(marginLeft,0,marginRight,0);
            imgView.setLayoutParams(imageParam);
        }
        Bitmap photo = null;
        if(freeCard)
        {
            Resources res = getResources();
            // A free card shows the bundled ic_standard_card drawable; the downloaded standard
            // image is not placed in this view by the shown code.
            photo = BitmapFactory.decodeResource(res, R.drawable.ic_standard_card);
            imgView.setImageBitmap(photo);
        }
        else if(photoFilePath != null)
        {
            // Decoded within 650 by 416 bounds as RGB_565, which uses two bytes per pixel; a null
            // result leaves the view's previous content in place.
            photo = LptUtil.loadScaledBitmap(this, photoFilePath, 650, 416, Bitmap.Config.RGB_565);
            if (photo != null)
            {
                imgView.setImageBitmap(photo);
            }
        }
    }
    public void onSubmit(View view)
    {
        // The progress dialog is hidden by onServiceResult when the upload reply arrives.
        showProgressDialog(R.string.dialog_loading_msg);
        registrationDataManager.uploadPostcard(this);
    }
    @Override
    public final Dialog createDialog(int dialogId)
    {
        // These ids are the ones onServiceResult passes to showDialogById; any other id yields
        // null.
        switch (dialogId)
        {
            // Custom card upload succeeded.
            case 1305:
                final HoloDialog dialog_success = new HoloDialog(this);
                if(firstRegistration)
                {
                    dialog_success.setMessageRes(R.string.registration_card_custom_success_2);
                }
                else
                {
                    dialog_success.setMessageRes(R.string.registration_card_custom_success_2_from_setting);
                }

                // The success dialog cannot be cancelled, so the only way out is the OK button,
                // which leaves the whole flow.
                dialog_success.setCancelable(false);
                dialog_success.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog_success.dismiss();
                        // The stack is unrolled first, then this activity is finished.
                        RootActivity.unrollActivityStack(CustomCardConfirmActivity.this, null);
                        CustomCardConfirmActivity.this.finish();
                    }
                });

                return dialog_success;
            // Standard card upload succeeded.
            case 1304:
                final HoloDialog dialog_success_standard = new HoloDialog(this);
                if(firstRegistration)
                {
                    dialog_success_standard.setMessageRes(R.string.registration_card_standard_success);
                }
                else
                {
                    dialog_success_standard.setMessageRes(R.string.registration_card_standard_success_from_setting);
                }

                dialog_success_standard.setCancelable(false);
                dialog_success_standard.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog_success_standard.dismiss();
                        RootActivity.unrollActivityStack(CustomCardConfirmActivity.this, null);
                        CustomCardConfirmActivity.this.finish();
                    }
                });

                return dialog_success_standard;
            // Custom card image upload failed.
            case 1306:
                final HoloDialog dialog_fail = new HoloDialog(this);
                dialog_fail.setMessageRes(R.string.registration_card_image_upload_fail);
                dialog_fail.setAlertIcon();
                dialog_fail.setCancelable(false);
                // The failure dialog only dismisses itself, leaving the user on this screen to
                // submit again.
                dialog_fail.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog_fail.dismiss();
                    }
                });
                return dialog_fail;
        }
        return null;
    }
    @Override
    public final void onServiceResult(final int category, final int requestCode, final Object data)
    {
        // The reply may arrive off the main thread, so dialogs, toasts and views are touched only
        // inside this posted Runnable.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Every reply hides the progress dialog first, including codes with no branch
                // below.
                hideProgressDialog();
                // Card customization responses.
                if(category == 11)
                {
                    // Code 20 is the failure code passed with the standard image request; a null
                    // response logs client error 180100 and shows the generic message, otherwise
                    // the customization message.
                    if (requestCode == 20)
                    {
                        GdcResponse gdcResponses =(GdcResponse)data;
                        String msg;
                        if (GdcResponse.isNullResponse(gdcResponses))
                        {
                            msg = getString(R.string.generic_error_msg);
                            LptNetworkErrorMessage.logClientError(180100);
                        }
                        else
                        {
                            msg = getString(R.string.card_customization_00000000);
                        }
                        LptNetworkErrorMessage.showErrorToast(CustomCardConfirmActivity.this, gdcResponses, msg);
                    }
                    else if (requestCode == 21)
                    {
                        hideProgressDialog();
                        // Before the standard success dialog appears, a claim packet is sent with
                        // its own codes 34 and 35, which no branch below handles.
                        registrationDataManager.sendPacket(CustomCardConfirmActivity.this,
                                new ClaimAllPendingP2PTransferPacket (registrationDataManager.sessionManager),
                                34,
                                35);
                        CustomCardConfirmActivity.this.showDialogById(1304);
                    }
                    else if (requestCode == 22)
                    {
                        // Same handling as code 20, but a null response logs client error 180101,
                        // so the two failures can be told apart.
                        GdcResponse gdcResponses =(GdcResponse)data;
                        String msg;
                        if (GdcResponse.isNullResponse(gdcResponses))
                        {
                            msg = getString(R.string.generic_error_msg);
                            LptNetworkErrorMessage.logClientError(180101);
                        }
                        else
                        {
                            msg = getString(R.string.card_customization_00000000);
                        }
                        LptNetworkErrorMessage.showErrorToast(CustomCardConfirmActivity.this, gdcResponses, msg);
                    }
                    else if(requestCode == 17)
                    {
                        // Claim all p2p before finish.
                        hideProgressDialog();
                        // As for code 21, the claim packet goes out before the success dialog,
                        // here the custom card one (1305).
                        registrationDataManager.sendPacket(CustomCardConfirmActivity.this,
                                new ClaimAllPendingP2PTransferPacket (registrationDataManager.sessionManager),
                                34,
                                35);
                        CustomCardConfirmActivity.this.showDialogById(1305);
                    }
                    else if(requestCode == 18)
                    {
                        // Code 18 shows the non-cancellable upload failure dialog built in
                        // createDialog.
                        CustomCardConfirmActivity.this.showDialogById(1306);
                    }
                }
            }
        });
    }

}
