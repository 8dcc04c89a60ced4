/*
 * Collects a card number and a three-digit CVV for registration, checks them through a reCAPTCHA
 * step and a server packet, and opens the sign-up screen when the card is valid. Focus listeners,
 * editor actions and the number watcher slide the card info layout sideways between the number and
 * the CVV: slideToCvv works out a distance and posts a SlideRunnable onto the static
 * DurationHandler, which holds the frame state. Submitting sets isSkippable false and goes through
 * GARegistrationCardInfoRecaptchaCallback to onRegistrationContinue and submitCardInfo, whose
 * reply comes back to onServiceResult as code 36 or 37. The no-starter-kit path instead sets
 * isSkippable true, opens the product selector, and skips server validation of the card.
 */
package com.aldania.core.activity.ga.registration;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.data.gdc.CreditCard;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.ValidateCardInfoResponse;
import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.fragment.IpsSelectorFragment;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.card.packets.ValidateCardInfoPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CardNumberWatcher;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptUtil;

import io.grpc.internal.ContextRunnable;

import logging.AppLogger;

public class GARegistrationCardInfoActivity extends BaseActivity implements IpsSelectorFragment.IpsSelectorFragmentListener
{
    /**
     * Static and replaced in every onCreate, so all instances share the handler created last; its
     * fields carry the state of the slide in progress.
     */
    public static DurationHandler slideHandler;
    public RegistrationDataManager registrationDataManager;
    public UserDataManager userDataManager;
    /**
     * True while the layout sits at rest with the card number showing, false once it has slid
     * toward the CVV; the listeners, the watcher and onBackPressed check it so a slide in one
     * direction is not started twice in a row.
     */
    public boolean cardNumberVisible = true;
    /**
     * Card number with formatting removed by LptUtil.stripFormatting, refreshed on every edit; the
     * length checks use its length, not the field text.
     */
    public String cardNumber = "";
    public View cardInfoLayout;
    public EditText cardNumberField, cvvField;
    public View timeoutLayout = null;
    /**
     * String resource id read from the launching intent; -1 means no timeout banner.
     */
    public int registrationTimeout = -1;
    /**
     * Distance in pixels of the last slide toward the CVV, kept so the slide back and
     * onBackPressed move the layout by the same amount.
     */
    public int slideOffset = 0;
    /**
     * Width of the card image, cached on the first slide; 0 means not measured yet, so a 0 width
     * from a view not yet laid out is measured again on the next slide.
     */
    public int cardImageWidth = 0;


    public final View.OnFocusChangeListener cardNumberFocusListener = new View.OnFocusChangeListener() {
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if(GARegistrationCardInfoActivity.this.cardNumberVisible == false)
                {
                    //slide down
                    GARegistrationCardInfoActivity.this.cardNumberVisible = true;

                    SlideRunnable slideRr = new SlideRunnable(slideHandler , GARegistrationCardInfoActivity.this.cardInfoLayout);
                    // Negating the last slideOffset reverses the slide: a slideOffset of 400 gives
                    // -400, and the first step is -400 / 40 = -10 px, which moves the layout right
                    // because SlideRunnable subtracts each step from the left margin.
                    int offset = (GARegistrationCardInfoActivity.this.slideOffset) * -1;
                    // Resetting counter and timestamp starts a fresh 40-frame run; currentOffset
                    // begins at the first step because the first run applies that step before any
                    // later step is computed.
                    slideHandler.counter = 0L;
                    slideHandler.timestamp = System.currentTimeMillis();
                    slideHandler.offset = offset;
                    slideRr.stepOffset = slideHandler.currentOffset = (int)((long)offset/slideHandler.duration);
                    GARegistrationCardInfoActivity.slideHandler.post(slideRr);

                    GARegistrationCardInfoActivity.this.cardNumberField.requestFocus();
                }
            }
        }
    };

    public final View.OnFocusChangeListener cvvFocusListener = new View.OnFocusChangeListener() {
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Slides only while the number is still showing, so focusing the CVV again after
                // it has slid starts nothing.
                if(GARegistrationCardInfoActivity.this.cardNumberVisible == true)
                {
                    //slide up
                    GARegistrationCardInfoActivity.this.cardNumberVisible = false;

                    GARegistrationCardInfoActivity.this.slideToCvv();
                }
            }
        }
    };

    @Override
    public final Dialog createDialog(int i) {
        // Ids here are the ones passed to showDialogById; each maps to one message dialog except
        // 2508, and any other id returns null.
        switch (i) {
            case 1904:
                return HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
            case 2523:
                return HoloDialog.showMessageResDialog(this,R.string.registration_card_crm_queue);
            case 2501:
                return HoloDialog.showMessageResDialog(this,R.string.registration_card_validation_error_length);
            case 2502:
                return HoloDialog.showMessageResDialog(this,R.string.registration_cvv_validation_error);
            case 2503:
                return HoloDialog.showMessageResDialog(this,R.string.registration_card_validation_error_luhn);
            case 2504:
                return HoloDialog.showMessageResDialog(this, R.string.registration_card_already_active);
            case 2505:
                return HoloDialog.showMessageResDialog(this, R.string.registration_card_not_sold);
            case 2506:
                return HoloDialog.showMessageResDialog(this, R.string.registration_card_zero_balance);
            case 2507:
                return HoloDialog.showMessageResDialog(this,R.string.registration_card_velocity_exceeded);
            case 2508:
                // A confirmation instead of a plain message: Continue marks the registration
                // skippable and opens the product selector, whose choice leads through
                // onProductSelected and the reCAPTCHA check to onRegistrationContinue, which then
                // skips card validation; Go back only dismisses.
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setAlertIcon();
                dialog.setMessageRes(R.string.are_you_sure_no_starter);
                dialog.setSecondaryMessageRes(R.string.registration_card_info_starter_dialog);
                dialog.setPositiveButton(R.string.continue_str,
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dialog.dismiss();
                        GARegistrationCardInfoActivity.this.registrationDataManager.isSkippable = true;
                        AppHelper.logEvent("registration.action.noStarterKitClicked", null);
                        GARegistrationCardInfoActivity.this.showIpsSelector();
                    }
                });
                dialog.setNegativeButton(R.string.go_back, LptUtil.createDismissListener(dialog));
                return dialog;
            case 2509:
                return HoloDialog.showMessageResDialog(this, R.string.registration_card_ofac_review);
            default:
                return null;
        }
    }

    @Override
    public final void onProductSelected() {
        // Progress stays up during the reCAPTCHA check; with isSkippable set by dialog 2508, the
        // callback's onSuccess goes straight to sign-up.
        showProgressDialog(R.string.loading);
        RecaptchaManager.validateTokenForLogin(this, new GARegistrationCardInfoRecaptchaCallback(this));
    }

    @Override
    public final void onServiceResult(final int category, final int code, final Object data)
    {
        super.onServiceResult(category, code, data);

        // The handling touches views and dialogs, so it is run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (category) {
                    // Category 11 with codes 36 and 37 are the success and failure codes that
                    // submitCardInfo hands to sendPacket.
                    case 11:
                        switch (code) {
                            case 36:
                                GARegistrationCardInfoActivity.this.hideProgressDialog();

                                ValidateCardInfoResponse response = (ValidateCardInfoResponse) data;
                                // a missing IsValid flag counts as valid
                                if (response.IsValid == null || response.IsValid)
                                {
                                    //valid card
                                    AppHelper.logEvent("registration.state.validCard", null);
                                    // The entered number, the CVV text and the amount and PIN from
                                    // the server are stored in the shared RegistrationDataManager
                                    // before moving to GARegistrationSignUpActivity; finish then
                                    // removes this screen from the back stack.
                                    GARegistrationCardInfoActivity.this.registrationDataManager.encryptedPan = GARegistrationCardInfoActivity.this.cardNumber;
                                    GARegistrationCardInfoActivity.this.registrationDataManager.encryptedCvv = GARegistrationCardInfoActivity.this.cvvField.getText().toString();
                                    GARegistrationCardInfoActivity.this.registrationDataManager.amount = response.CardAmount;
                                    GARegistrationCardInfoActivity.this.registrationDataManager.atmPin = response.PinNumber;

                                    GARegistrationCardInfoActivity.this.launchActivity(GARegistrationSignUpActivity.class);
                                    finish();
                                } else
                                {
                                    // An explicit IsValid of false gets dialog 2503, whose message
                                    // is registration_card_validation_error_luhn.
                                    GARegistrationCardInfoActivity.this.showDialogById(2503);
                                }
                                break;
                            case 37:
                                //server error
                                GARegistrationCardInfoActivity.this.hideProgressDialog();

                                GdcResponse eresponse = (GdcResponse)data;

                                // clear previous data
                                GARegistrationCardInfoActivity.this.registrationDataManager.amount = null;
                                GARegistrationCardInfoActivity.this.registrationDataManager.encryptedPan = null;
                                GARegistrationCardInfoActivity.this.registrationDataManager.encryptedCvv = null;
                                GARegistrationCardInfoActivity.this.registrationDataManager.atmPin = null;
                                GARegistrationCardInfoActivity.this.registrationDataManager.registrationStarted = false;

                                if(eresponse == null)
                                {
                                    //unexpected: response is null
                                    AppLogger.logError("validate card info returns null response");
                                    AppHelper.logException("validate card info returns null response", new NullPointerException("ERROR_VALIDATE_CARD_INFO_RETURN_NULL_RESP"));
                                    GARegistrationCardInfoActivity.this.showDialogById(1904);
                                }
                                else if(GdcResponse.findErrorCode(eresponse, 30216068))
                                {
                                    // Error codes are tested in turn against the response and the
                                    // first match picks the dialog; three codes share 2503, and a
                                    // response matching none of them also gets 2503.
                                    GARegistrationCardInfoActivity.this.showDialogById(2503);
                                }
                                else if(GdcResponse.findErrorCode(eresponse, 30216069))
                                {
                                    GARegistrationCardInfoActivity.this.showDialogById(2503);
                                }else if(GdcResponse.findErrorCode(eresponse, 30316030))
                                {
                                    GARegistrationCardInfoActivity.this.showDialogById(2503);
                                }else if(GdcResponse.findErrorCode(eresponse, 30316034))
                                {
                                    GARegistrationCardInfoActivity.this.showDialogById(2504);
                                }else if(GdcResponse.findErrorCode(eresponse, 30316033))
                                {
                                    GARegistrationCardInfoActivity.this.showDialogById(2523);
                                }
                                else if(GdcResponse.findErrorCode(eresponse, 30316036))
                                {
                                    GARegistrationCardInfoActivity.this.showDialogById(2505);
                                }else if(GdcResponse.findErrorCode(eresponse, 30316035))
                                {
                                    GARegistrationCardInfoActivity.this.showDialogById(2506);
                                }else if(GdcResponse.findErrorCode(eresponse, 30316038))
                                {
                                    GARegistrationCardInfoActivity.this.showDialogById(2507);
                                }
                                else if(GdcResponse.findErrorCode(eresponse, 30116082))
                                {
                                    GARegistrationCardInfoActivity.this.showDialogById(2509);
                                }else{
                                    //other errors, just show "Invalid card" as default
                                    GARegistrationCardInfoActivity.this.showDialogById(2503);
                                }

                                // After any failure, back handling either slides the layout back
                                // from the CVV and clears it, or, if the number is already
                                // showing, passes to the superclass.
                                GARegistrationCardInfoActivity.this.onBackPressed();
                                break;
                        }
                        break;
                }
            }
        });
    }

	@Override
    public final void onBackPressed() {
        // While the CVV is showing, back returns to the number view instead of leaving the screen.
        if(this.cardNumberVisible)
        {
            super.onBackPressed();
        }else{
            //slide back
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.cardInfoLayout.getLayoutParams();
            // Adding slideOffset undoes the whole slide in one step with no animation;
            // SlideRunnable moved the layout by subtracting from the left margin, so this is its
            // exact reverse.
            layoutParams.leftMargin +=this.slideOffset;
            layoutParams.rightMargin -=this.slideOffset;
            this.cardInfoLayout.setLayoutParams(layoutParams);

            this.cardNumberVisible = true;
            this.cardNumberField.requestFocus();
            // The CVV is cleared, so it must be typed again; submit accepts only exactly three
            // characters.
            this.cvvField.setText("");
        }
    }

    public void onLoginClick(View view) {
        launchActivity(LoginUserActivity.class);
    }

	@Override
    public final boolean isSessionRequired() {
        // Returns false so this screen works without a session; onCreate clears any existing
        // session anyway.
        return false;
    }

    public void openAccountClick(View v) {
        // Shows the no-starter-kit confirmation built in createDialog under id 2508.
        showDialogById(2508);
    }

    /**
     * One animation frame: applies stepOffset to the margins, then computes the next step and
     * posts itself again on the handler until the handler's 40 frames have run.
     */
    public static final class SlideRunnable extends ContextRunnable
    {
        public final DurationHandler handler;
        public int stepOffset;

        public SlideRunnable(DurationHandler handler, View v)
        {
            super(v);
            this.handler = handler;
        }

        @Override
        public final void runWith(Object context)
        {
            // The context given to runWith is cast to View, and its layout params must be
            // FrameLayout.LayoutParams.
            View v = (View) context;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)v.getLayoutParams();
            // Taking stepOffset from the left margin and adding it to the right shifts the view
            // left while keeping its width; a negative step shifts it right.
            lp.leftMargin -= stepOffset;
            lp.rightMargin += stepOffset;
            v.setLayoutParams(lp);

            long now = System.currentTimeMillis();
            // counter counts frames applied; with duration 40 the runnable reposts after frames 1
            // to 39 and stops after the 40th.
            handler.counter++;
            if(handler.counter < handler.duration)
            {
                //more step to move
                long caculatedTimeSpan = now - handler.timestamp;
                int remainDis = handler.offset - handler.currentOffset;
                // What remains is spread over the frames left, so integer division leftovers are
                // absorbed: at counter 39 the divisor is 1 and the last step takes all that
                // remains. For offset 401, the first step is 10, every later step is 10, and the
                // last is 11, totalling exactly 401.
                int perFrameDis = remainDis / (int)(handler.duration - handler.counter);
                handler.currentOffset += perFrameDis;
                handler.timestamp = now;
                this.stepOffset = perFrameDis;
                // If fewer than 18 ms passed since the previous frame the next one waits the full
                // 18 ms, not the remainder; otherwise it is posted at once.
                if((handler.sleepSpan - caculatedTimeSpan) > 0L)
                {
                    handler.postDelayed(this, handler.sleepSpan);
                }else{
                    handler.post(this);
                }
            }
        }
    }

    /**
     * Adds to the formatting watcher: any edit hides the timeout banner, refreshes cardNumber, and
     * slides to the CVV once the number reaches a valid length.
     */
    public final class InputCreditCardNumberWatcher extends CardNumberWatcher
    {

        public InputCreditCardNumberWatcher(EditText editText, ExternalCardTypeEnum externalCardTypeEnum)
        {
            super(editText, externalCardTypeEnum);
        }

        @Override
        public final void afterTextChanged(Editable s)
        {
            super.afterTextChanged(s);

            // timeoutLayout is assigned in onCreate before this watcher is attached, so it is set
            // by the time any edit arrives.
            if(timeoutLayout.getVisibility() == View.VISIBLE)
            {
                timeoutLayout.setVisibility(View.GONE);
            }

            GARegistrationCardInfoActivity.this.cardNumber = LptUtil.stripFormatting(GARegistrationCardInfoActivity.this.cardNumberField.getText().toString());
            // Every length check on this screen uses MASTER_CARD rules, whatever number is typed.
            if (CreditCard.isValidLength(GARegistrationCardInfoActivity.this.cardNumber.length(), ExternalCardTypeEnum.MASTER_CARD))
            {
                //slide up
                GARegistrationCardInfoActivity.this.cardNumberVisible = false;
                GARegistrationCardInfoActivity.this.slideToCvv();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_registration_input_card);
        this.registrationDataManager = CoreServices.instance.registrationDataManager;
        // Each open of this screen resets the shared registration data and clears the session, so
        // a new registration starts from nothing.
        this.registrationDataManager.reset();
        SessionManager.instance.clearSession();

        titleBar.setTitleWithBack(R.string.get_started, R.string.submit);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Submit needs a valid-length number and exactly three CVV characters; the CVV
                // filter admits only digits, so that means three digits. A short number shows
                // 2501, a short CVV 2502.
                if (CreditCard.isValidLength(cardNumber.length(), ExternalCardTypeEnum.MASTER_CARD))
                {
                    if (GARegistrationCardInfoActivity.this.cvvField.getText().toString().length()==3){
                        // isSkippable false makes the reCAPTCHA success go through submitCardInfo
                        // instead of straight to sign-up.
                        registrationDataManager.isSkippable = false;
                        showProgressDialog(R.string.loading);
                        RecaptchaManager.validateTokenForLogin(GARegistrationCardInfoActivity.this, new GARegistrationCardInfoRecaptchaCallback(GARegistrationCardInfoActivity.this));
                    } else
                    {
                        showDialogById(2502);
                    }
                }else{
                    showDialogById(2501);
                }
            }
        });
        titleBar.showRightButton();
        userDataManager = CoreServices.getUserDataManager();

        Intent intent = getIntent();
        registrationTimeout = intent.getIntExtra("registration_timeout_intent_extra", -1);

        this.cardNumberField = (EditText) findViewById(R.id.edt_card_number);
        cvvField = (EditText) findViewById(R.id.edt_cvv_number);
        timeoutLayout = findViewById(R.id.layout_registration_timeout);
        // Digits only, at most 3, matching the length check on submit.
        cvvField.setFilters(new InputFilter[]{new CharFilterUtil.DigitFilter(), new InputFilter.LengthFilter(3)});
        cvvField.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the CVV keyboard submits the same way as the title bar button; returning
                // true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    if (GARegistrationCardInfoActivity.this.cvvField.getText().toString().length()==3){
                        registrationDataManager.isSkippable = false;
                        showProgressDialog(R.string.loading);
                        RecaptchaManager.validateTokenForLogin(GARegistrationCardInfoActivity.this, new GARegistrationCardInfoRecaptchaCallback(GARegistrationCardInfoActivity.this));
                    }else
                    {
                        showDialogById(2502);
                    }
                    return true;
                }
                return false;
            }
        });
        this.cardNumberField.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next on the number keyboard moves on only with a valid length; returning true
                // stops the keyboard from moving focus by itself.
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    if (CreditCard.isValidLength(GARegistrationCardInfoActivity.this.cardNumber.length(), ExternalCardTypeEnum.MASTER_CARD))
                    {
                        GARegistrationCardInfoActivity.this.cardNumberVisible = false;
                        GARegistrationCardInfoActivity.this.slideToCvv();
                        GARegistrationCardInfoActivity.this.cvvField.requestFocus();
                    }else{
                        GARegistrationCardInfoActivity.this.showDialogById(2501);
                    }
                    return true;
                }
                return false;
            }
        });
        // Digits only, at most 19 characters.
        this.cardNumberField.setFilters(new InputFilter[]{new CharFilterUtil.DigitFilter(), new InputFilter.LengthFilter(19)});
        this.cardNumberField.requestFocus();
        cardInfoLayout = findViewById(R.id.card_info_layout);
        this.cardNumberField.addTextChangedListener(new InputCreditCardNumberWatcher(this.cardNumberField, ExternalCardTypeEnum.MASTER_CARD));
        slideHandler = new DurationHandler();
        // The focus listeners are attached only after cardInfoLayout and slideHandler exist,
        // because the slides they start use both; the requestFocus above runs before any listener
        // is set, so it starts no slide.
        this.cardNumberField.setOnFocusChangeListener(cardNumberFocusListener);
        cvvField.setOnFocusChangeListener(cvvFocusListener);
    }


    /**
     * Works out slideOffset from the card image width plus the text width, starts a 40-frame slide
     * to the left, and moves focus to the CVV.
     */
    public final void slideToCvv(){
        //slide up
        SlideRunnable slideRr = new SlideRunnable(slideHandler , GARegistrationCardInfoActivity.this.cardInfoLayout);
        Paint p = this.cardNumberField.getPaint();
        CharSequence text = this.cardNumberField.getText();

        if(cardImageWidth == 0)
        {
            //init cardImage width
            View cardImgView = findViewById(R.id.card_img);
            cardImageWidth = cardImgView.getWidth();
        }

        //if card number length less than 15, assume it is 15,
        //otherwise, the cardNumberField will lose the last few digits while sliding up/down
        if(text.length()>=15){
            // Measures the first 15 characters of the field text plus 2 px; shorter text is
            // measured as the fixed sample string instead, so the distance does not shrink while
            // the number is partial. With a 120 px image and 280 px of text, slideOffset is 402.
            slideOffset = cardImageWidth + (int)(p.measureText(this.cardNumberField.getText(), 0, 15) + 2L);
        }else{
            slideOffset = cardImageWidth + (int)(p.measureText("0000 0000 0000") + 0.5F);
        }

        int offset = slideOffset;
        slideHandler.counter = 0L;
        slideHandler.timestamp = System.currentTimeMillis();
        slideHandler.offset = offset;
        // The first step is offset / duration, 402 / 40 = 10 px for the example above;
        // SlideRunnable spreads the rest over the remaining frames.
        slideRr.stepOffset = slideHandler.currentOffset = (int)((long)offset/slideHandler.duration);
        slideHandler.post(slideRr);

        GARegistrationCardInfoActivity.this.cvvField.requestFocus();
    }

    // state of the running slide animation, advanced frame by frame by SlideRunnable
    public static final class DurationHandler extends android.os.Handler
    {
        public DurationHandler()
        {

        }
        /**
         * Total pixels to move in this slide; negative for the slide back.
         */
        public int offset;
        /**
         * Frames per slide, compared against counter, and the divisor for the first step.
         */
        public final long duration = 40L;
        /**
         * Delay in ms before the next frame when the previous one came sooner than this.
         */
        public final long sleepSpan = 18L;

        /**
         * Frames applied so far in the current slide.
         */
        public long counter;
        /**
         * Time of the previous frame, used to decide between a delayed and an immediate post.
         */
        public long timestamp;
        /**
         * Pixels scheduled so far, including the step about to be applied.
         */
        public int currentOffset;
    }

	@Override
    public final void onResume()
    {
        super.onResume();
        if(registrationTimeout != -1)
        {
            timeoutLayout.setBackgroundResource(R.drawable.ui_alert_bg);
            timeoutLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.img_alert).setVisibility(View.VISIBLE);

            TextView timeoutText = (TextView) findViewById(R.id.txt_registration_timeout);
            // registrationTimeout is used as a string resource id for the banner text.
            timeoutText.setText(registrationTimeout);
        }
        else
        {
            timeoutLayout.setVisibility(View.GONE);
        }
    }

	@Override
    public final void onStart()
    {
        super.onStart();
        // Each addListener here has a matching removeListener in onStop, so this activity is
        // registered only while started.
        this.userDataManager.addListener(this);
        this.registrationDataManager.addListener(this);
    }

	@Override
    public final void onStop()
    {
        super.onStop();
        this.userDataManager.removeListener(this);
        this.registrationDataManager.removeListener(this);
    }

    public final void onRegistrationContinue() {
        // isSkippable true, set by the no-starter-kit dialog, goes to sign-up with no card; false
        // sends the card for server validation.
        if(registrationDataManager.isSkippable == true)
        {
            launchActivity(GARegistrationSignUpActivity.class);
            finish();
        }else{
            submitCardInfo();
        }
    }

    public final void submitCardInfo()
    {
        // Sends the stored number with the current CVV text; the reply comes back to
        // onServiceResult as code 36 on success and 37 on failure.
        showProgressDialog(R.string.dialog_validating_msg);
        RegistrationDataManager registrationDataManager = this.registrationDataManager;
        String cardNumber = this.cardNumber;
        String value = this.cvvField.getText().toString();
        registrationDataManager.sendPacket(this,
                new ValidateCardInfoPacket(registrationDataManager.sessionManager, cardNumber, value),
                36,
                37);
    }

    /** Opens the product picker; the choice comes back through onProductSelected. */
    public final void showIpsSelector() {
        new IpsSelectorFragment().show(getSupportFragmentManager(), "IpsSelectorFragment");
    }
}
