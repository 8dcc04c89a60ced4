/*
 * Drives the in-app registration that starts from the welcome screen's Open an account, screen by
 * screen, under Robolectric and against the bank that StartScreens.bankForClass sets up for the
 * class. Each test first sets the remote flags with remote, then enterCard signs out and launches
 * the app to reach the card screen; form and submitForm carry on through the user ID and the
 * holder's details. Results are checked by the class of the activity that opens next, by visible
 * and dialog texts, and by what the bank recorded in its requests, users and outbox. Because the
 * bank is a class rule, its records are shared by all tests in the class, so each test registers
 * its own user ID and reads only the outbox's newest entry.
 */
package com.aldania.core.registration;

import static com.aldania.core.StartScreens.bank;
import static com.aldania.core.StartScreens.latestDialog;
import static com.aldania.core.StartScreens.tap;
import static com.aldania.core.StartScreens.type;
import static com.aldania.core.StartScreens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.ListView;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.login.LoginSendVerificationCodeActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.registration.CIPNegativeActivity;
import com.aldania.core.activity.registration.CongratulationActivity;
import com.aldania.core.activity.registration.IDOnBoardingActivity;
import com.aldania.core.activity.registration.NPNRIDScanActivity;
import com.aldania.core.activity.utils.ImageCaptureActivity;
import com.aldania.core.activity.registration.CreateUserActivity;
import com.aldania.core.activity.prelogin.PreLoginWelcomeActivity;
import com.aldania.core.activity.registration.RefundActivity;
import com.aldania.core.activity.registration.RegisterOOWActivity;
import com.aldania.core.activity.registration.SendMFACodeActivity;
import com.aldania.core.activity.registration.SignupDirectDepositActivity;
import com.aldania.core.activity.registration.ValidateProspectSSNDOBActivity;
import com.aldania.core.activity.registration.ValidateSSNDOBActivity;
import com.aldania.core.activity.registration.VerifyMFACodeActivity;
import com.aldania.core.activity.registration.RegistrationFormActivity;
import com.aldania.core.activity.registration.ValidateCardActivity;
import com.aldania.core.data.gateway.RegisterCardOOWResponse;
import com.aldania.core.data.gateway.RegistrationSignUpResponse;
import com.aldania.core.data.gdc.enums.RegisterCardStatusEnum;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.managers.RemoteConfigFirebase;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.service.CoreServices;
import com.solretix.greendot.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** In-app registration from the welcome screen's "Open an account", against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * As a class rule this starts once before the first test and ends after the last, so tests see
     * one another's users and requests.
     */
    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    /** The remote config turns the in-app registration on (and mobile verification when asked). */
    private static void remote(boolean mobileVerification) {
        // Starts from every value the remote config holds now, so replacing its defaults with this
        // map keeps the keys the tests do not set.
        Map<String, Object> remote = new HashMap<>(RemoteConfigFirebase.getInstance().remoteConfig.getAll());
        remote.put("registration_in_app_enabled", true);
        remote.put("mobile_verification_enabled", mobileVerification);
        // Both flags are written on every call, so a test that passes false turns mobile
        // verification off even after one that turned it on.
        RemoteConfigFirebase.getInstance().remoteConfig.setDefaultsAsync(remote);
    }

    /** From the launcher without a session: the welcome screen's Open an account, then the card's number, expiry and CVV. */
    private static Activity enterCard(String number, String month, String year, String cvv) {
        // Resets the session and the remembered device so the launcher starts as a signed-out
        // user; this lets one test call enterCard several times, as
        // aCardIsValidatedToStartRegistration does three times.
        RootActivity.freshStart = false;
        SessionManager.instance.clearSession();
        CoreServices.getUserState().setRememberDevice(false);
        // follow turns the launcher intent into the activity the app shows first.
        Activity welcome = StartScreens.follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), RootActivity.class));
        // After a log-in on this device the app opens the login screen, with its own link (the last user not remembered).
        Activity card = welcome instanceof LoginUserActivity ? tap(welcome, R.id.linear_login_create_secure)
                : tap(welcome, R.id.btn_prelogin_open_account);
        // Both entry links must lead to the same card screen, whichever screen the launcher
        // showed.
        assertEquals(ValidateCardActivity.class, card.getClass());
        // The card number is typed with spaces, as a user would enter it.
        type(card, R.id.edt_card_number, number);
        type(card, R.id.edt_card_expire_month, month);
        type(card, R.id.edt_card_expire_year, year);
        type(card, R.id.edt_card_cvv, cvv);
        // Next is not tapped here, so a caller can check the button's state before submitting.
        return card;
    }

    /**
     * Texts of the screen's whole window, dialogs not included.
     */
    private static List<String> texts(Activity screen) {
        return visibleTexts(screen.getWindow().getDecorView());
    }

    /**
     * Needs a showing dialog; latestDialog is used without a null check.
     */
    private static List<String> dialogTexts() {
        return visibleTexts(latestDialog().getWindow().getDecorView());
    }

    @Test
    public void aCardIsValidatedToStartRegistration() {
        remote(false);
        // The request count before this test, so the check below looks only at requests made from
        // here on.
        int sent = bank.requests.size();
        // The CVV here has two digits.
        Activity card = enterCard("5412 7500 4455 1234", "08", "30", "41");
        // A 2-digit CVV fails the local check: Next stays off and nothing is sent.
        assertFalse(card.findViewById(R.id.btn_next).isEnabled());
        type(card, R.id.edt_card_cvv, "415");
        assertTrue(card.findViewById(R.id.btn_next).isEnabled());
        // The token request must be absent from this test's requests while the CVV is still being
        // edited.
        assertFalse(bank.requests.subList(sent, bank.requests.size()).contains("POST auth/v1/prelogin/tokens/pce"));

        Activity createUser = tap(card, R.id.btn_next);
        assertEquals(CreateUserActivity.class, createUser.getClass());
        assertTrue(texts(createUser).contains(createUser.getString(R.string.create_user_title)));
        // This searches every recorded request, not only this test's.
        assertTrue(bank.requests.contains("POST onboard/v1/registration/signup"));

        // A card the bank doesn't know: its error.
        Activity unknown = enterCard("5412 7500 4455 9999", "08", "30", "415");
        // Getting the same screen back means no new screen opened; the error shows as a dialog on
        // top of it.
        assertEquals(unknown, tap(unknown, R.id.btn_next));
        assertTrue(dialogTexts().contains(unknown.getString(R.string.reg_flow_invalid_card_number)));
        // An expired card: the bank's error.
        Activity expired = enterCard("5412 7500 4455 0003", "01", "25", "118");
        tap(expired, R.id.btn_next);
        assertTrue(dialogTexts().contains(expired.getString(R.string.reg_flow_has_expired)));
    }

    @Test
    public void theUserChoosesAnIdAndPassword() {
        remote(false);
        Activity createUser = tap(enterCard("5412 7500 4455 6789", "05", "31", "266"), R.id.btn_next);
        assertEquals(CreateUserActivity.class, createUser.getClass());
        // A taken ID: the bank's answer.
        bank.users.put("robin2026", bank.users.get(StartScreens.USER));
        type(createUser, R.id.edt_account_user_id, "robin2026");
        type(createUser, R.id.edt_account_password, "Garden2026x");
        type(createUser, R.id.edt_account_retype_password, "Garden2026x");
        assertEquals(createUser, tap(createUser, R.id.btn_next));
        assertTrue(dialogTexts().contains(createUser.getString(R.string.create_user_error_existed_user_id)));
        // The error dialog is dismissed before retyping, so the next tap reaches the screen.
        latestDialog().dismiss();

        // Only the ID changes; both password fields keep what was typed above.
        type(createUser, R.id.edt_account_user_id, "robin2027");
        Activity form = tap(createUser, R.id.btn_next);
        assertEquals(RegistrationFormActivity.class, form.getClass());
    }

    /** Card to the registration form: the card, then a new user ID and password. */
    private static Activity form(String number, String month, String year, String cvv, String userId) {
        // Goes from the card straight to the user ID and password, asserting that the registration
        // form follows.
        Activity createUser = tap(enterCard(number, month, year, cvv), R.id.btn_next);
        type(createUser, R.id.edt_account_user_id, userId);
        type(createUser, R.id.edt_account_password, "Garden2026x");
        type(createUser, R.id.edt_account_retype_password, "Garden2026x");
        Activity form = tap(createUser, R.id.btn_next);
        assertEquals(RegistrationFormActivity.class, form.getClass());
        return form;
    }

    /** Types the holder's details on the registration form and taps Continue. */
    private static Activity submitForm(Activity form, String first, String last, String phone) {
        type(form, R.id.edt_first_name, first);
        type(form, R.id.edt_last_name, last);
        type(form, R.id.edt_email, first.toLowerCase() + "@mail.example");
        type(form, R.id.edt_mobile_phone, phone);
        return tap(form, R.id.btn_continue);
    }

    private static Activity tapDialog(Activity screen, int buttonId) {
        // Clicks a button of the newest dialog, then waits for the activity that screen starts.
        latestDialog().findViewById(buttonId).performClick();
        return StartScreens.awaitNext(screen);
    }

    /** Taps the quiz's rows at these positions. */
    private static void choose(Activity quiz, int... positions) {
        ListView list = quiz.findViewById(R.id.list_view);
        for (int position : positions) {
            // A fresh row view is built from the adapter for each click, since performItemClick
            // needs a view; the position also serves as the id.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        }
    }

    @Test
    public void theCardIsRegisteredAfterTheIdentityQuiz() {
        // Mobile verification is off, so the submitted form leads to the identity quiz rather than
        // the code screen.
        remote(false);
        Activity quiz = submitForm(form("5412 7500 4455 6789", "05", "31", "266", "casey2031"), "Casey", "Moss", "5555550178");
        assertEquals(RegisterOOWActivity.class, quiz.getClass());
        List<String> shown = texts(quiz);
        assertTrue(shown.contains("Which of these streets have you lived on?"));
        assertTrue(shown.contains("Sangamon"));
        // Rows: question 1, its three choices, a divider, question 2, its three choices. A wrong
        // street: the bank asks a bonus question.
        choose(quiz, 1, 6);
        // The bonus question replaces the quiz on the same screen, so no new activity opens.
        assertEquals(quiz, tap(quiz, R.id.btn_oow_continue));
        assertTrue(texts(quiz).contains(quiz.getString(R.string.oow_bonus_subtitle)));
        assertTrue(texts(quiz).contains("Which of these banks have you had an account with?"));
        // Row 1 here is the first choice of the bonus question.
        choose(quiz, 1);
        Activity deposit = tap(quiz, R.id.btn_oow_continue);
        assertEquals(SignupDirectDepositActivity.class, deposit.getClass());
        // The user is created under the ID chosen on the create-user screen.
        assertTrue(bank.users.containsKey("casey2031"));
    }

    /**
     * A registration whose card request holds no e-mail (a referral code is held): the deposit
     * offer's e-mail is the one the bank returned with the identity quiz.
     */
    @Test
    public void theDepositOfferIsAddressedToTheEmailTheBankReturnedWithTheQuiz() {
        remote(false);
        // Clears the registration state other tests may have left, and again at the end so this
        // test's state does not leak.
        RegistrationV2Manager.reset();
        RegistrationV2Manager manager = RegistrationV2Manager.getInstance();
        manager.signUpResponse = new RegistrationSignUpResponse();
        // A referral code and an empty sign-up response make a request without an e-mail.
        manager.referralCode = "FRIEND25";
        RegisterCardOOWResponse quizReply = new RegisterCardOOWResponse();
        quizReply.registrationstatus = RegisterCardStatusEnum.RegisterCard_Registered;
        quizReply.emailaddress = "casey@mail.example";
        // Hands the quiz reply to the network callback as a successful answer, as if the bank had
        // sent it.
        GatewayAPIManager.getInstance().networkCallback.isSuccessful(quizReply);
        // The deposit screen is started directly, so it can only take the e-mail from the
        // manager's state.
        Activity deposit = StartScreens.start(new Intent(RuntimeEnvironment.getApplication(), SignupDirectDepositActivity.class));
        assertEquals("casey@mail.example", ((GoBankTextInput) deposit.findViewById(R.id.edt_email)).getText().toString());
        RegistrationV2Manager.reset();
    }

    @Test
    public void thePhoneIsVerifiedByCode() {
        // Mobile verification on: the submitted form opens the code-sending screen.
        remote(true);
        Activity send = submitForm(form("5412 7500 4455 1234", "08", "30", "415", "robin2030"), "Robin", "Gale", "555-555-0177");
        assertEquals(SendMFACodeActivity.class, send.getClass());
        tap(send, R.id.btn_send_code);
        // The first element of the outbox entry is the phone number with its dashes gone:
        // "555-555-0177" arrives as "5555550177".
        assertEquals("5555550177", bank.outbox.get(bank.outbox.size() - 1)[0]);
        Activity verify = tapDialog(send, R.id.positive_btn);
        assertEquals(VerifyMFACodeActivity.class, verify.getClass());
        // A wrong code: the bank's error.
        String code = StartScreens.lastCode();
        // The wrong code is chosen to differ from the real one: if the real code is 000000, 111111
        // is typed, otherwise 000000.
        type(verify, R.id.edt_enter_code, code.equals("000000") ? "111111" : "000000");
        assertEquals(verify, tap(verify, R.id.btn_verify_code));
        assertTrue(dialogTexts().contains(verify.getString(R.string.registration_error_mfa_code_not_match)));
        latestDialog().dismiss();

        // The real code replaces the wrong one in the same field.
        type(verify, R.id.edt_enter_code, code);
        Activity deposit = tap(verify, R.id.btn_verify_code);
        assertEquals(SignupDirectDepositActivity.class, deposit.getClass());
        // Verified, the new user is signed in: Later, then Continue, opens the dashboard.
        Activity done = tap(deposit, R.id.btn_later);
        assertEquals(CongratulationActivity.class, done.getClass());
        assertEquals(DashboardActivity.class, tap(done, R.id.btn_continue).getClass());
    }

    @Test
    public void registrationFinishesWithTheDepositOfferAndSummary() {
        remote(true);
        // Mobile verification is on here too, so the code-sending screen follows the form.
        Activity send = submitForm(form("5412 7500 4455 0004", "09", "31", "731", "dana2031"), "Dana", "Reyes", "5555550182");
        // The phone is not verified: the user skips that step.
        tap(send, R.id.txt_not_provide_phone);
        Activity deposit = tapDialog(send, R.id.positive_btn);
        assertEquals(SignupDirectDepositActivity.class, deposit.getClass());
        // Skipping the phone is reported to the bank by its own request.
        assertTrue(bank.requests.contains("POST onboard/v1/registration/MFA/Skip"));
        tap(deposit, R.id.radio_totalPaycheck);
        tap(deposit, R.id.btn_continue);
        // The deposit offer goes to the e-mail built from the first name in submitForm.
        assertEquals("dana@mail.example", bank.outbox.get(bank.outbox.size() - 1)[0]);
        Activity done = tapDialog(deposit, R.id.positive_btn);
        assertEquals(CongratulationActivity.class, done.getClass());
        List<String> shown = texts(done);
        assertTrue(shown.contains("42.50"));
        assertTrue(shown.contains("Dana Reyes"));
        // The fee date is left open; only the text before it is fixed.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("Your monthly fee of $7.50 will be charged on ")));
        // Not signed in (no verified phone): Continue leads to the login screen, where the new user logs in.
        Activity login = tap(done, R.id.btn_continue);
        assertEquals(LoginUserActivity.class, login.getClass());
        Activity landed = StartScreens.submitLogin(login, "dana2031", "Garden2026x");
        // The login may ask for a phone code first; if it does, the latest sent code is typed and
        // submitted.
        if (landed instanceof LoginSendVerificationCodeActivity) {
            Activity codeScreen = tap(landed, R.id.btn_send_code);
            type(codeScreen, R.id.edit_enter_code, StartScreens.lastCode());
            landed = tap(codeScreen, R.id.btn_send_code);
        }
        assertEquals(DashboardActivity.class, landed.getClass());
    }

    @Test
    public void theHolderIsVerifiedBySsnAndBirthDateAndSetsAPin() {
        remote(false);
        // A registered card not yet activated: SSN, date of birth and a new PIN.
        Activity verify = tap(enterCard("5412 7500 4455 0002", "12", "30", "557"), R.id.btn_next);
        assertEquals(ValidateSSNDOBActivity.class, verify.getClass());
        assertTrue(texts(verify).contains(verify.getString(R.string.activate_card)));
        type(verify, R.id.activate_card_last_4_ssn, "1111");
        ((ValidateSSNDOBActivity) verify).dateSetListener.onDateSet(1985, 5, 21);
        type(verify, R.id.activate_card_create_pin, "1379");
        type(verify, R.id.activate_card_confirm_pin, "1379");
        // A wrong SSN: the bank's answer shows at the field.
        tap(verify, R.id.btn_next);
        assertTrue(texts(verify).contains(verify.getString(R.string.activate_card_invalid_ssn_error)));
        type(verify, R.id.activate_card_last_4_ssn, "2468");
        tap(verify, R.id.btn_next);
        // Success is shown on the same screen rather than on a new one.
        assertTrue(verify.findViewById(R.id.activate_card_success_layout).isShown());
        assertEquals(CreateUserActivity.class, tap(verify, R.id.btn_create_login).getClass());

        // A card of an earlier application (a prospect): SSN, date of birth, PIN and the agreements.
        Activity prospect = tap(enterCard("5412 7500 4455 0001", "02", "31", "903"), R.id.btn_next);
        assertEquals(ValidateProspectSSNDOBActivity.class, prospect.getClass());
        // The agreement text is matched in parts, since it may be split across or embedded in
        // longer texts.
        assertTrue(texts(prospect).toString(), texts(prospect).stream().anyMatch(t -> t.contains("Deposit Account Agreement")));
        assertTrue(texts(prospect).toString(), texts(prospect).stream().anyMatch(t -> t.endsWith("the Privacy Policy. I agree to receive emails about my account.")));
        type(prospect, R.id.validate_prospect_last_4_ssn, "1111");
        ((ValidateProspectSSNDOBActivity) prospect).dateSetListener.onDateSet(1979, 10, 30);
        type(prospect, R.id.validate_prospect_create_pin, "2580");
        type(prospect, R.id.validate_prospect_confirm_pin, "2580");
        // The agreement box is checked before the test taps it.
        assertTrue(((CheckBox) prospect.findViewById(R.id.cb_agreement)).isChecked());
        // A wrong SSN: the app's message for an application that does not match.
        assertEquals(prospect, tap(prospect, R.id.btn_next));
        assertTrue(dialogTexts().toString(), dialogTexts().contains(prospect.getString(R.string.registration_validate_prospect_validation_failed_error)));
        // The dialog's positive button closes it so the SSN can be retyped.
        latestDialog().findViewById(R.id.positive_btn).performClick();
        type(prospect, R.id.validate_prospect_last_4_ssn, "1357");
        Activity createUser = tap(prospect, R.id.btn_next);
        assertEquals(CreateUserActivity.class, createUser.getClass());
        // The prospect's user is created at once: a taken ID is the bank's answer, and the user stays to pick another.
        bank.users.put("morgan1978", bank.users.get(StartScreens.USER));
        type(createUser, R.id.edt_account_user_id, "morgan1978");
        type(createUser, R.id.edt_account_password, "Harbor2031x");
        type(createUser, R.id.edt_account_retype_password, "Harbor2031x");
        assertEquals(createUser, tap(createUser, R.id.btn_next));
        assertTrue(dialogTexts().contains(createUser.getString(R.string.create_user_error_existed_user_id)));
        latestDialog().dismiss();
        // Without a verified phone the login screen follows.
        type(createUser, R.id.edt_account_user_id, "morgan1979");
        // The correct ID creates the user and, with no verified phone, opens the login screen
        // instead of the dashboard.
        Activity login = tap(createUser, R.id.btn_next);
        assertEquals(LoginUserActivity.class, login.getClass());
        assertTrue(bank.users.containsKey("morgan1979"));
    }

    /** The capture screen's answer for one side, as the camera hands it back: an image file and the result intent. */
    private static void photograph(Activity scan, int sideId, String file) throws Exception {
        scan.findViewById(sideId).performClick();
        // The click is recorded both as a started activity and as one started for a result; taking
        // the plain entry off the queue keeps later getNextStartedActivity calls from finding this
        // capture.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShadowActivity.IntentForResult capture = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(ImageCaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        // Writes a small JPEG into the app's private files under the given name, which the result
        // below names.
        try (OutputStream out = scan.openFileOutput(file, Context.MODE_PRIVATE)) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the capture's answer with the file name under captured_image_file, then lets
        // the screen load it.
        shadowOf(scan).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("captured_image_file", file));
        StartScreens.settle(1000);
    }

    @Test
    public void anIdScanCompletesARegistrationTheBankCouldNotVerify() throws Exception {
        remote(false);
        Activity form = form("5412 7500 4455 0005", "03", "32", "642", "jules2032");
        // The onboarding scan of the ID (no caller in the app: opened for its result as the missing link would).
        form.startActivityForResult(new Intent(form, IDOnBoardingActivity.class), 1);
        Activity onboarding = StartScreens.awaitNext(form);
        photograph(onboarding, R.id.layout_front_image, "onboarding-front.jpg");
        photograph(onboarding, R.id.layout_back_image, "onboarding-back.jpg");
        onboarding.findViewById(R.id.btn_submit).performClick();
        // Waits up to 60 rounds of 500 ms for the submitted scan to finish the screen.
        for (int i = 0; i < 60 && !onboarding.isFinishing(); i++) {
            StartScreens.settle(500);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).getResultCode());
        assertTrue(shadowOf(onboarding).getResultIntent().hasExtra("id_onboarding_info"));

        Activity cip = submitForm(form, "Jules", "Park", "5555550183");
        assertEquals(CIPNegativeActivity.class, cip.getClass());
        assertTrue(texts(cip).contains(cip.getString(R.string.registration_cip_negative_npnr_perso_eligible_title)));
        List<String> shown = texts(cip);
        // The amount and its dollar sign are separate texts, the sign just before the amount; if
        // "15.00" is not shown, indexOf gives -1 and get throws instead of failing the assertion.
        assertEquals("$", shown.get(shown.indexOf("15.00") - 1));
        Activity scan = tap(cip, R.id.btn_idv);
        assertEquals(NPNRIDScanActivity.class, scan.getClass());
        // Continue stays off until both sides are photographed.
        assertFalse(scan.findViewById(R.id.btn_continue).isEnabled());
        photograph(scan, R.id.layout_front_image, "id-front.jpg");
        photograph(scan, R.id.layout_back_image, "id-back.jpg");
        assertTrue(scan.findViewById(R.id.img_back).isShown());
        assertTrue(scan.findViewById(R.id.btn_continue).isEnabled());

        scan.findViewById(R.id.btn_continue).performClick();
        Intent next = null;
        // Polls up to 60 rounds of 500 ms for the screen the upload starts.
        for (int i = 0; i < 60 && next == null; i++) {
            StartScreens.settle(500);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(SignupDirectDepositActivity.class, StartScreens.follow(next).getClass());
        // The scanned ID reaches the bank as a document upload.
        assertTrue(bank.requests.contains("POST account/v1/account/document"));
    }

    @Test
    public void theBalanceOfADeclinedCardIsRefunded() {
        remote(false);
        // This card's state sends the app straight from the card check to the declined screen.
        Activity cip = tap(enterCard("5412 7500 4455 0006", "07", "31", "380"), R.id.btn_next);
        assertEquals(CIPNegativeActivity.class, cip.getClass());
        assertTrue(texts(cip).contains(cip.getString(R.string.registration_cip_negative_refund_card)));
        // No screen opens the refund form (no caller in the app): it is opened as the missing link would.
        Activity refund = StartScreens.start(new Intent(cip, RefundActivity.class));
        type(refund, R.id.edt_registration_first_name, "Lee");
        type(refund, R.id.edt_registration_last_name, "Hart");
        type(refund, R.id.registration_street_line_1, "9 Ash Court");
        type(refund, R.id.registration_city, "Springfield");
        type(refund, R.id.registration_state, "IL");
        type(refund, R.id.registration_zip_code, "62701");
        // Continue is enabled once the name and address fields are filled.
        assertTrue(refund.findViewById(R.id.btn_registration_form_continue).isEnabled());
        tap(refund, R.id.btn_registration_form_continue);
        // The second element of the outbox entry is its subject line, naming the card's last four
        // digits and the refund's holder.
        assertEquals("Refund of card 0006 to Lee Hart", bank.outbox.get(bank.outbox.size() - 1)[1]);
        assertTrue(dialogTexts().contains(refund.getString(R.string.registration_refund_success)));
        latestDialog().findViewById(R.id.positive_btn).performClick();
        // OK on the success dialog returns to the pre-login welcome screen.
        assertEquals(PreLoginWelcomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The refunded card is closed.
        tap(enterCard("5412 7500 4455 0006", "07", "31", "380"), R.id.btn_next);
        // The string is read from the declined screen; any context of the app yields the same
        // text.
        assertTrue(dialogTexts().contains(cip.getString(R.string.reg_flow_closed_card)));
    }
}
