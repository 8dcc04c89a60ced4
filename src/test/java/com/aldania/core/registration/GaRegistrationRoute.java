package com.aldania.core.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.aldania.core.activity.ga.registration.GARegistrationIdentityQuestionActivity;
import com.aldania.core.activity.ga.registration.GARegistrationLegalActivity;
import com.aldania.core.activity.login.LoginSendVerificationCodeActivity;
import com.aldania.core.activity.utils.PickyDatePickerDialog;
import com.aldania.core.extension.GoBankTextInput;

import com.aldania.core.StartScreens;
import com.solretix.greendot.R;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's way into the legacy GA registration: log in, Settings, Personal
 * information, Address, Continue to the address check (QAS), whose one-hour registration countdown
 * runs out while the user stays there; the app then opens the card info screen. Then the user's
 * steps from there to the identity quiz, with the card or without one.
 */
final class GaRegistrationRoute {

    /** The unregistered card of seed.json's gaRegistrationCards, and its holder. */
    static final String CARD = "5412750044557777", CVV = "382";
    static final String EMAIL = "robin.hale@mail.example", PHONE = "5555550190", SSN = "412-55-0123";

    /** The legal screen's four documents' titles, as the bank serves them at the addresses the pages load. */
    static final List<String> DOCUMENTS = List.of("Fees", "E-sign agreement", "Deposit account agreement", "Privacy policy");

    private GaRegistrationRoute() {
    }

    /** From the launcher to the card info screen (GARegistrationCardInfoActivity), as the countdown opens it. */
    static Activity cardInfo() {
        Activity dashboard = StartScreens.logIn();
        StartScreens.settle(2000);
        Dialog prompt = StartScreens.latestDialog();
        if (prompt != null && prompt.isShowing()) {
            prompt.findViewById(R.id.negative_btn).performClick();
        }
        dashboard.findViewById(R.id.layout_dashboard_setting).findViewById(R.id.item_root).performClick();
        Activity info = StartScreens.tap(StartScreens.awaitNext(dashboard), R.id.layout_personal_info);
        info.findViewById(R.id.item_address).findViewById(R.id.item_layout).performClick();
        StartScreens.settle(1000);
        Activity edit = StartScreens.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        StartScreens.type(edit, R.id.registration_street_line_1, "500 lake street");
        StartScreens.type(edit, R.id.registration_zip_code, "60601");
        StartScreens.type(edit, R.id.registration_city, "Chicgo"); // mistyped: the bank suggests its town for the zip
        Activity qas = StartScreens.tap(edit, R.id.layout_header_right_btn);
        StartScreens.settle(2000);
        // The user stays on the suggestions for an hour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        return StartScreens.awaitNext(qas);
    }

    /** Types the card number and CVV on the card info screen and submits them; returns the screen the app goes to. */
    static Activity submitCard(Activity cardInfo, String number, String cvv) {
        StartScreens.type(cardInfo, R.id.edt_card_number, number);
        StartScreens.type(cardInfo, R.id.edt_cvv_number, cvv);
        return StartScreens.tap(cardInfo, R.id.layout_header_right_btn);
    }

    /**
     * The holder's name, birth date (picked in the date dialog), e-mail and phone, the privacy
     * box, Continue; returns the screen the app goes to.
     */
    static Activity submitSignUp(Activity signUp, String email) {
        return submitSignUp(signUp, "Robin", "Hale", LocalDate.of(1990, 4, 12), email, PHONE);
    }

    /** The sign-up with this person's name, birth date, e-mail and phone. */
    static Activity submitSignUp(Activity signUp, String firstName, String lastName, LocalDate born, String email, String phone) {
        StartScreens.type(signUp, R.id.edt_account_first_name, firstName);
        StartScreens.type(signUp, R.id.edt_account_last_name, lastName);
        ((GoBankTextInput) signUp.findViewById(R.id.registration_birth_date)).getEditText().performClick();
        StartScreens.settle(500);
        PickyDatePickerDialog birthDate = (PickyDatePickerDialog) StartScreens.latestDialog();
        birthDate.setDate(born.getDayOfMonth(), born.getMonthValue() - 1, born.getYear());
        birthDate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartScreens.settle(1000);
        StartScreens.type(signUp, R.id.edt_account_email, email);
        StartScreens.type(signUp, R.id.edt_account_mobile_number, phone);
        signUp.findViewById(R.id.chk_privacy_agree).performClick();
        return StartScreens.tap(signUp, R.id.layout_header_right_btn);
    }

    /**
     * The password screen: password twice, a security question picked from the bank's list and its
     * answer, the card's new PIN twice when the screen asks for one (not without a card).
     */
    static Activity submitLoginInfo(Activity loginInfo) {
        StartScreens.type(loginInfo, R.id.edt_account_password, "Harbor#2026");
        StartScreens.type(loginInfo, R.id.edt_account_retype_password, "Harbor#2026");
        loginInfo.findViewById(R.id.registration_security_question_choose).findViewById(R.id.text_input).performClick();
        StartScreens.awaitNext(loginInfo);
        ((ViewGroup) StartScreens.latestDialog().findViewById(R.id.dialog_pick_list_layout)).getChildAt(0).performClick();
        StartScreens.type(loginInfo, R.id.registration_security_question_answer, "Chicago");
        if (loginInfo.findViewById(R.id.atm_pin_layout).getVisibility() == View.VISIBLE) {
            StartScreens.type(loginInfo, R.id.registration_atm_pin, "4826");
            StartScreens.type(loginInfo, R.id.registration_atm_pin_confirm, "4826");
        }
        return StartScreens.tap(loginInfo, R.id.layout_header_right_btn);
    }

    /** The personal information screen: SSN and the home address, its city mistyped; Continue goes to the address check. */
    static Activity submitPersonalInfo(Activity personalInfo, String ssn) {
        return submitPersonalInfo(personalInfo, ssn, "500 lake street", "60601", "Chicgo");
    }

    /** The personal information screen with this home address: street, zip (which fills the town and state), then the town as typed. */
    static Activity submitPersonalInfo(Activity personalInfo, String ssn, String street, String zip, String city) {
        StartScreens.type(personalInfo, R.id.registration_social_security_number, ssn);
        StartScreens.type(personalInfo, R.id.registration_street_line_1, street);
        StartScreens.type(personalInfo, R.id.registration_zip_code, zip);
        StartScreens.type(personalInfo, R.id.registration_city, city);
        return StartScreens.tap(personalInfo, R.id.layout_header_right_btn);
    }

    /** The bank's suggested address (the first row) picked, Continue. */
    static Activity pickSuggestedAddress(Activity qas) {
        ListView list = qas.findViewById(R.id.address_select_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return StartScreens.tap(qas, R.id.layout_header_right_btn);
    }

    /** From the launcher through the card, sign-up, password and address screens with the seeded card and this SSN: the legal screen (GARegistrationLegalActivity). */
    static Activity legal(String ssn) {
        Activity signUp = submitCard(cardInfo(), CARD, CVV);
        return pickSuggestedAddress(submitPersonalInfo(submitLoginInfo(submitSignUp(signUp, EMAIL)), ssn));
    }

    /** Pages through the legal screen's four documents, each one the bank serves and loaded as its web view reports, to the last one. */
    static GARegistrationLegalActivity lastDocument(Activity legalScreen) {
        GARegistrationLegalActivity legal = (GARegistrationLegalActivity) legalScreen;
        for (int page = 0; page < 4; page++) {
            WebView web = ((GARegistrationLegalActivity.MainPageView) legal.pageAdapter.getItem(legal.currentPage)).webView;
            String path = Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath();
            assertTrue(path, StartScreens.served(StartScreens.bank.baseUrl() + path.substring(1)).contains("<title>" + DOCUMENTS.get(page) + "</title>"));
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            if (page < 3) {
                legal.findViewById(R.id.layout_header_right_btn).performClick();
                StartScreens.settle(500);
            }
        }
        return legal;
    }

    /** Agrees to the terms on the last document, taps the quiz's choices with these texts and Continue; returns the screen the app goes to. */
    static Activity answerQuiz(GARegistrationLegalActivity legal, List<String> picks) {
        Activity quiz = StartScreens.tap(legal, R.id.layout_header_right_btn);
        assertEquals(StartScreens.describe(quiz), GARegistrationIdentityQuestionActivity.class, quiz.getClass());
        ListView list = quiz.findViewById(R.id.list_view);
        List<String> questions = new ArrayList<>();
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            GARegistrationIdentityQuestionActivity.RowDetail item = (GARegistrationIdentityQuestionActivity.RowDetail) list.getAdapter().getItem(row);
            if (item.type == 0) {
                questions.add(item.text);
            } else if (item.type == 1 && picks.contains(item.text)) {
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            }
        }
        assertEquals(List.of("Which of these streets have you lived on?", "Which of these ZIP codes have you had an address in?",
                "In which year were you born?"), questions);
        return StartScreens.tap(quiz, R.id.layout_header_right_btn);
    }

    /** The new user logs in later with this e-mail and password, with the phone code when the app asks for one; returns the screen landed on. */
    static Activity logInLater(String email, String password) {
        Activity landed = StartScreens.submitLogin(StartScreens.loginScreen(), email, password);
        if (landed instanceof LoginSendVerificationCodeActivity) {
            Activity codeScreen = StartScreens.tap(landed, R.id.btn_send_code);
            StartScreens.type(codeScreen, R.id.edit_enter_code, StartScreens.lastCode());
            landed = StartScreens.tap(codeScreen, R.id.btn_send_code);
        }
        return landed;
    }
}
