package com.aldania.core.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.ga.registration.GARegistrationAccountStatusActivity;
import com.aldania.core.activity.ga.registration.GARegistrationAddressActivity;
import com.aldania.core.activity.ga.registration.GARegistrationCardInfoActivity;
import com.aldania.core.activity.ga.registration.GARegistrationFailedActivity;
import com.aldania.core.activity.ga.registration.GARegistrationIdentityQuestionActivity;
import com.aldania.core.activity.ga.registration.GARegistrationLegalActivity;
import com.aldania.core.activity.ga.registration.GARegistrationLoginInfoActivity;
import com.aldania.core.activity.ga.registration.GARegistrationQASActivity;
import com.aldania.core.activity.ga.registration.GARegistrationSignUpActivity;
import com.aldania.core.activity.ga.registration.GARegistrationWelcomeActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.settings.VerifyPasswordActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.QuizFields;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.service.CoreServices;
import com.google.gson.Gson;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.fragment.IpsSelectorFragment;
import com.solretix.greendot.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;

/**
 * The legacy GA registration: the address form, its zip database and the address check from the
 * settings' address row. The chain that the check's countdown starts is
 * GaRegistrationChainTest's; its route without a starter card, from the card info
 * screen's Open an account to the new account's dashboard, the failed screen or the login, is here.
 */
@RunWith(RobolectricTestRunner.class)
public class GaRegistrationTest {

    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    /** The seed's person without a card (seed.json), and the password GaRegistrationRoute types. */
    private static final String EMAIL = "dana.reyes@mail.example", SSN = "523-61-4477", PASSWORD = "Harbor#2026";

    private static List<String> texts(Activity activity) {
        return StartScreens.visibleTexts(activity.getWindow().getDecorView());
    }

    private static String field(Activity screen, int id) {
        return ((GoBankTextInput) screen.findViewById(id)).getEditText().getText().toString();
    }

    /** The dashboard's Settings tile (past the card activation prompt, if the bank offers it), then Personal information. */
    private static Activity personalInformation() {
        Activity dashboard = StartScreens.logIn();
        StartScreens.settle(2000);
        Dialog prompt = StartScreens.latestDialog();
        if (prompt != null && prompt.isShowing()) {
            prompt.findViewById(R.id.negative_btn).performClick();
        }
        dashboard.findViewById(R.id.layout_dashboard_setting).findViewById(R.id.item_root).performClick();
        return StartScreens.tap(StartScreens.awaitNext(dashboard), R.id.layout_personal_info);
    }

    /**
     * The zip fills city and state from the zip database; the bank's check suggests the town it
     * knows for the zip in place of a mistyped one; the user picks the suggestion, confirms the
     * password, and the profile shows the corrected address.
     */
    @Test
    public void zipFillsTheTownAndThePickedSuggestionIsSaved() {
        Activity info = personalInformation();
        info.findViewById(R.id.item_address).findViewById(R.id.item_layout).performClick();
        StartScreens.settle(1000);
        Activity edit = StartScreens.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(StartScreens.describe(edit), GARegistrationAddressActivity.class, edit.getClass());

        StartScreens.type(edit, R.id.registration_street_line_1, "500 lake street");
        StartScreens.type(edit, R.id.registration_zip_code, "60601");
        assertEquals("Chicago", field(edit, R.id.registration_city));
        assertEquals("IL", field(edit, R.id.registration_state));

        StartScreens.type(edit, R.id.registration_city, "Chicgo");
        Activity qas = StartScreens.tap(edit, R.id.layout_header_right_btn);
        StartScreens.settle(2000);
        assertEquals(StartScreens.describe(qas), GARegistrationQASActivity.class, qas.getClass());
        List<String> shown = texts(qas);
        assertTrue(StartScreens.describe(qas), shown.contains(qas.getString(R.string.registration_address_suggest_list)));
        assertTrue(shown.contains("CHICAGO, IL"));
        assertTrue(shown.contains("Chicgo, IL"));

        ListView list = qas.findViewById(R.id.address_select_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        qas.findViewById(R.id.layout_header_right_btn).performClick();
        Activity check = StartScreens.returnTo(edit, qas);
        assertEquals(StartScreens.describe(check), VerifyPasswordActivity.class, check.getClass());
        StartScreens.type(check, R.id.edt_passwd, StartScreens.PASSWORD);
        check.findViewById(R.id.positive_btn).performClick();
        StartScreens.returnTo(edit, check);
        StartScreens.returnTo(info, edit);

        String address = ((TextView) info.findViewById(R.id.item_address).findViewById(R.id.txt_field)).getText().toString();
        assertTrue(address, address.toUpperCase().contains("500 LAKE STREET") && address.toUpperCase().contains("CHICAGO"));
    }

    /**
     * 21.11: no screen starts the registration, so its state is set as the card check and the
     * submit leave it (the card's amount, the bank's quiz for card ...6789); Continue with a question
     * unanswered asks for it; the quiz is answered wrongly, and the account status screen shows the
     * amount and the reason the bank failed it with.
     */
    @Test
    public void aWronglyAnsweredQuizEndsOnTheStatusWithTheAmountAndTheBanksReason() {
        StartScreens.loginScreen();
        RegistrationDataManager registration = CoreServices.instance.registrationDataManager;
        registration.amount = new Money("25.40");
        registration.quiz = new Gson().fromJson("{'OOWQuiz':{'Id':'QZ-1','OOWQuestions':["
                + "{'Id':'Q1','Text':'Which of these streets have you lived on?','OOWChoices':[{'Id':'Q1A','Text':'Maple Avenue'},{'Id':'Q1B','Text':'Pine Court'}]},"
                + "{'Id':'Q2','Text':'In which county is your address?','OOWChoices':[{'Id':'Q2A','Text':'Sangamon'},{'Id':'Q2B','Text':'Cook'}]}]}}", QuizFields.class);
        Activity quiz = StartScreens.start(new Intent(RuntimeEnvironment.getApplication(), GARegistrationIdentityQuestionActivity.class));
        ListView list = quiz.findViewById(R.id.list_view);
        for (int row : new int[] {1, 6}) { // Maple Avenue, Cook
            if (row == 6) { // Continue with the county question unanswered: the app asks for it
                StartScreens.tap(quiz, R.id.layout_header_right_btn);
                assertTrue(StartScreens.describe(quiz), StartScreens.visibleTexts(StartScreens.latestDialog().getWindow().getDecorView())
                        .contains("Please answer question 2."));
                StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
            }
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        Activity status = StartScreens.tap(quiz, R.id.layout_header_right_btn);
        assertEquals(StartScreens.describe(status), GARegistrationAccountStatusActivity.class, status.getClass());
        assertEquals("25.40", ((TextView) status.findViewById(R.id.card_balance_txt)).getText().toString());
        assertEquals(status.getString(R.string.registration_cip_30216025),
                ((TextView) status.findViewById(R.id.failed_reason_txt)).getText().toString());
    }

    /**
     * The card info screen's Open an account asks whether the user goes on without a starter
     * card; Go back stays on the card screen, Continue skips the card and offers the products.
     */
    @Test
    public void openAnAccountAsksAboutTheStarterCardAndContinueOffersTheProducts() {
        Activity card = GaRegistrationRoute.cardInfo();
        assertEquals(StartScreens.describe(card), GARegistrationCardInfoActivity.class, card.getClass());
        assertTrue(StartScreens.describe(card), texts(card).contains(card.getString(R.string.prelogin_open_account)));
        StartScreens.tap(card, R.id.txt_open_account);
        List<String> asked = StartScreens.visibleTexts(StartScreens.latestDialog().getWindow().getDecorView());
        assertEquals(List.of(card.getString(R.string.are_you_sure_no_starter), card.getString(R.string.registration_card_info_starter_dialog),
                card.getString(R.string.continue_str), card.getString(R.string.go_back)), asked);
        StartScreens.latestDialog().findViewById(R.id.negative_btn).performClick();
        StartScreens.settle(500);
        assertNull(StartScreens.latestDialog());
        assertTrue(!card.isFinishing());

        StartScreens.tap(card, R.id.txt_open_account);
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        StartScreens.settle(1000);
        assertTrue(CoreServices.instance.registrationDataManager.isSkippable);
        ListView products = ((android.app.AlertDialog) StartScreens.latestDialog()).getListView();
        assertEquals(4, products.getAdapter().getCount());
    }

    /** A screen that hosts the product picker and notes the product code set when it hears of the choice. */
    public static class ProductPickerHost extends FragmentActivity implements IpsSelectorFragment.IpsSelectorFragmentListener {
        String codeWhenSelected;

        @Override
        public void onProductSelected() {
            codeWhenSelected = CoreServices.instance.userState.productCode;
        }
    }

    /** The host hears of the picked product once its code is set. */
    @Test
    public void thePickedProductIsSetWhenTheHostHearsOfIt() {
        ProductPickerHost host = Robolectric.buildActivity(ProductPickerHost.class).setup().get();
        new IpsSelectorFragment().show(host.getSupportFragmentManager(), "IpsSelectorFragment");
        StartScreens.settle(500);
        ListView products = ((android.app.AlertDialog) StartScreens.latestDialog()).getListView();
        products.performItemClick(products.getAdapter().getView(3, null, products), 3, 3);
        assertEquals("8468", host.codeWhenSelected);
    }

    /**
     * Without a card, up to the address check: Open an account, Continue, the first product; the sign-up as the seed's
     * person without a card with this e-mail, login info without a PIN, this SSN and the person's
     * address, its town mistyped, the bank's suggestion picked; the legal screen's last document.
     */
    private static GARegistrationLegalActivity legalWithoutACard(String email, String ssn) {
        Activity loginInfo = GaRegistrationRoute.submitSignUp(signUpWithoutACard(), "Dana", "Reyes", LocalDate.of(1992, 6, 9), email, "5555550177");
        assertEquals(StartScreens.describe(loginInfo), GARegistrationLoginInfoActivity.class, loginInfo.getClass());
        assertEquals(View.GONE, loginInfo.findViewById(R.id.atm_pin_layout).getVisibility());
        Activity qas = GaRegistrationRoute.submitPersonalInfo(GaRegistrationRoute.submitLoginInfo(loginInfo), ssn, "41 alder way", "98101", "Seatle");
        assertTrue(StartScreens.describe(qas), texts(qas).contains("SEATTLE, WA"));
        Activity legal = GaRegistrationRoute.pickSuggestedAddress(qas);
        assertEquals(StartScreens.describe(legal), GARegistrationLegalActivity.class, legal.getClass());
        return GaRegistrationRoute.lastDocument(legal);
    }

    /** Without a card: Open an account, Continue, the first product; the sign-up screen. */
    private static Activity signUpWithoutACard() {
        Activity card = GaRegistrationRoute.cardInfo();
        StartScreens.tap(card, R.id.txt_open_account);
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        StartScreens.settle(1000);
        ListView products = ((android.app.AlertDialog) StartScreens.latestDialog()).getListView();
        View first = products.getAdapter().getView(0, null, products);
        assertEquals("Product 5468", ((TextView) first.findViewById(R.id.product_name)).getText().toString());
        products.performItemClick(first, 0, 0);
        Activity signUp = StartScreens.awaitNext(card);
        assertEquals(StartScreens.describe(signUp), GARegistrationSignUpActivity.class, signUp.getClass());
        return signUp;
    }

    /**
     * Without a card, the sign-up with an e-mail that the bank has registered says so in
     * the card-less words (2518), and OK goes to the login.
     */
    @Test
    public void aRegisteredEmailEndsTheSignUpWithoutACardAtTheLogin() {
        Activity signUp = signUpWithoutACard();
        GaRegistrationRoute.submitSignUp(signUp, "Dana", "Reyes", LocalDate.of(1992, 6, 9), "pat.doe@mail.example", "5555550177");
        assertTrue(StartScreens.describe(signUp), StartScreens.visibleTexts(StartScreens.latestDialog().getWindow().getDecorView())
                .contains(signUp.getString(R.string.registration_email_already_registered_msg_1)));
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        Activity login = StartScreens.awaitNext(signUp);
        assertEquals(StartScreens.describe(login), LoginUserActivity.class, login.getClass());
    }

    /**
     * The route without a starter card to its end; the right answers on the seed's person
     * create the user with a new account, the welcome says so, and Start shows its balance of 0.00
     * and the card the bank made for it; the new user logs in later with the e-mail and password.
     */
    @Test
    public void openingAnAccountWithoutACardEndsOnItsDashboard() {
        Activity welcome = GaRegistrationRoute.answerQuiz(legalWithoutACard(EMAIL, SSN), List.of("Alder Way", "98101", "1992"));
        assertEquals(StartScreens.describe(welcome), GARegistrationWelcomeActivity.class, welcome.getClass());
        assertEquals(welcome.getString(R.string.registration_online_welcome_msg1), ((TextView) welcome.findViewById(R.id.txt_msg)).getText().toString());
        assertEquals(welcome.getString(R.string.registration_online_welcome_msg2), ((TextView) welcome.findViewById(R.id.txt_msg2)).getText().toString());

        Activity dashboard = StartScreens.tap(welcome, R.id.btn_start);
        assertEquals(StartScreens.describe(dashboard), DashboardActivity.class, dashboard.getClass());
        TextView balance = dashboard.findViewById(R.id.txt_dashboard_account_balance);
        for (int i = 0; i < 40 && balance.getText().length() == 0; i++) {
            StartScreens.settle(250);  // a slow machine: the dashboard fills once the post-login answers are in
        }
        assertEquals("0.00", balance.getText().toString());
        String cardEnding = ((TextView) dashboard.findViewById(R.id.txt_card_last_four_digits)).getText().toString();
        String made = StartScreens.bank.accounts.get(StartScreens.bank.users.get(EMAIL).accounts.get(0)).card.get("last4");
        assertEquals("Card ending in " + made, cardEnding);

        Activity landed = GaRegistrationRoute.logInLater(EMAIL, PASSWORD);
        assertEquals(StartScreens.describe(landed), DashboardActivity.class, landed.getClass());
    }

    /**
     * Declining the terms asks first (Go back stays on the terms); an SSN the bank does
     * not know fails the quiz, and the failed screen offers its solo OK and no refund.
     */
    @Test
    public void anUnknownSsnEndsOnTheFailedScreenWithTheSoloOk() {
        // Another e-mail than the route's: the bank refuses a sign-up with a registered one.
        GARegistrationLegalActivity legal = legalWithoutACard("dana.r@mail.example", "523-61-9999");
        legal.titleBar.findViewById(R.id.layout_header_second_right_btn).performClick();
        legal.findViewById(R.id.decline_btn).performClick();
        StartScreens.settle(500);
        assertEquals(List.of(legal.getString(R.string.are_you_sure), legal.getString(R.string.registration_legal_disagree_terminate),
                legal.getString(R.string.end_sign_up), legal.getString(R.string.go_back)),
                StartScreens.visibleTexts(StartScreens.latestDialog().getWindow().getDecorView()));
        StartScreens.latestDialog().findViewById(R.id.negative_btn).performClick();
        StartScreens.settle(500);
        assertNull(StartScreens.latestDialog());
        assertTrue(!legal.isFinishing());
        legal.findViewById(R.id.continue_btn).performClick();

        Activity status = GaRegistrationRoute.answerQuiz(legal, List.of("None of these"));
        assertEquals(StartScreens.describe(status), GARegistrationAccountStatusActivity.class, status.getClass());
        assertEquals(status.getString(R.string.registration_cip_30216025), ((TextView) status.findViewById(R.id.failed_reason_txt)).getText().toString());
        Activity failed = StartScreens.tap(status, R.id.failed_reason_txt);
        assertEquals(StartScreens.describe(failed), GARegistrationFailedActivity.class, failed.getClass());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.btn_okay_solo).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.btn_okay).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.btn_request_refund).getVisibility());
    }
}
