/*
 * Holds the user's registration answers across screens and turns them into sign-up, submit and
 * out-of-wallet verification requests sent through the inherited sendWithCallback. signUp records
 * the email and attaches the encrypted card values. submitRegistration builds the personal,
 * address and security sections from the stored fields. A successful submit or OOW verification
 * stores the returned quiz and calls completeLogin. Given a non-empty token, completeLogin starts
 * the session, copies the email and security question to the user data manager, and then wipes the
 * stored answers with reset.
 */
package com.aldania.core.managers;

import android.text.format.DateFormat;

import app.analytics.AppHelper;

import com.aldania.core.activity.ga.registration.GARegistrationIdentityQuestionActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.RegistrationAddressFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.OOWAnswerVerifyRequest;
import com.aldania.core.data.gdc.PersonalInformationFields;
import com.aldania.core.data.gdc.QuizFields;
import com.aldania.core.data.gdc.RegistrationSubmitRequest;
import com.aldania.core.data.gdc.RegistrationSubmitResponse;
import com.aldania.core.data.gdc.SecurityDetailsFields;
import com.aldania.core.data.gdc.SecurityQuestionFields;
import com.aldania.core.data.gdc.SignUpRegistrationRequest;
import com.aldania.core.data.gdc.SignUpRegistrationResponse;
import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.registration.packets.OOWAnswerVerifyPacket;
import com.aldania.core.network.registration.packets.SignUpPacket;
import com.aldania.core.network.registration.packets.SubmitPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public final class RegistrationDataManager extends DataManager {
    public final SessionManager sessionManager;
    public String pendingToken;
    public String password;
    public String ssn;
    public boolean registrationStarted;
    public boolean isTermsAccepted = false;
    /**
     * Java initialises this to 0, but reset sets it to -1.
     */
    public int questionId;
    public String firstName;
    public String lastName;
    public String email;
    public String securityQuestion;
    public boolean isSkippable = true;
    public String securityAnswer;
    /**
     * These date-of-birth parts go straight into GregorianCalendar, so birthMonth is zero-based
     * and 0 means January. All three stay 0 until set, and reset puts them back to 0.
     */
    public int birthYear = 0;
    public int birthMonth = 0;
    public int birthDay = 0;
    public GDArray<RegistrationAddressFields> addresses;
    public QuizFields quiz;
    public String atmPin;
    public Money amount;
    public String encryptedCvv;
    public String encryptedPan;
    /**
     * Name of the app-private file holding the postcard image. While it is null, uploadPostcard
     * reports event 18 without starting a thread. A successful upload clears it.
     */
    public String postcardImageFile = null;
    public String middleName;

    public RegistrationDataManager() {
        super(11);
        this.sessionManager = SessionManager.instance;
    }

    /**
     * Does nothing when clientToken is null or empty, which leaves every registration field
     * intact. The email, security question and question ID are read before reset clears them, so
     * reset must stay last.
     */
    public static void completeLogin(RegistrationDataManager registrationDataManager, String clientToken, String consumerProfileKey) {
        if (!LptUtil.isNullOrEmpty(clientToken)) {
            SessionManager session = registrationDataManager.sessionManager;
            session.clientToken = clientToken;
            CoreServices.startSession();
            session.signedIn = true;
            UserState userState = CoreServices.getUserState();
            userState.countLoginAd();
            userState.countLoginUberPrompt();
            AppHelper.setCrashKey("crashlytics_key_app_status", "logged_in");
            AppHelper.logAppStatus("logged_in");
            CoreServices.getUserState().setUserID(registrationDataManager.email);
            UserDataManager userDataManager = CoreServices.getUserDataManager();
            userDataManager.primaryEmail = registrationDataManager.email;
            userDataManager.consumerProfileKey = consumerProfileKey;
            String securityQuestion = registrationDataManager.securityQuestion;
            int questionId = registrationDataManager.questionId;
            // Replaces any existing questions, so the profile holds only the one chosen during
            // registration.
            userDataManager.securityQuestions.clear();
            userDataManager.securityQuestions.add(new SecurityQuestionFields(securityQuestion, questionId));
            registrationDataManager.reset();
        }
    }

    /**
     * Leaves quiz, postcardImageFile, isSkippable and sessionManager untouched, so a quiz stored
     * just before completeLogin outlives the login. questionId becomes -1 rather than its initial
     * 0.
     */
    public void reset() {
        pendingToken = null;
        password = null;
        ssn = null;
        firstName = null;
        lastName = null;
        addresses = null;
        isTermsAccepted = false;
        email = null;
        securityQuestion = null;
        securityAnswer = null;
        questionId = -1;
        atmPin = null;
        amount = null;
        encryptedPan = null;
        encryptedCvv = null;
        middleName = null;
        registrationStarted = false;
        birthYear = 0;
        birthMonth = 0;
        birthDay = 0;
    }

    /**
     * The file name is read once and handed to the task. Later changes to postcardImageFile do not
     * affect an upload already running on its own thread.
     */
    public void uploadPostcard(ILptServiceListener listener) {
        String fileName = postcardImageFile;
        if (fileName == null) {
            notifyListener(listener, 18, null);
        } else {
            new Thread(new PostcardUploadTask(this, fileName, listener)).start();
        }
    }

    public void verifyOowAnswer(GARegistrationIdentityQuestionActivity activity, OOWAnswerVerifyRequest request) {
        sendWithCallback(activity, new OOWAnswerVerifyPacket(sessionManager, request), 13, 14, new OowAnswerCallback(this));
    }

    /**
     * The email is kept here because completeLogin later copies it into the user state and the
     * user data manager.
     */
    public void signUp(ILptServiceListener listener, SignUpRegistrationRequest request) {
        email = request.Email;
        request.EncryptedCVV = encryptedCvv;
        request.EncryptedPAN = encryptedPan;
        sendWithCallback(listener, new SignUpPacket(sessionManager, request, true), 1, 2, new DataManager.SuccessCallback() {
            @Override
            public boolean isSuccessful(GdcResponse gdcResponse) {
                SignUpRegistrationResponse response = (SignUpRegistrationResponse) gdcResponse;
                response.IsMobilePhone.booleanValue();
                return true;
            }
        });
    }

    public void submitRegistration(ILptServiceListener listener, RegistrationSubmitRequest request) {
        // This is null when no primary address is stored, matching what buildPrimaryAddress
        // returns.
        request.Address = buildPrimaryAddress();
        request.PersonalInformation = new PersonalInformationFields();
        // Example: birthYear 1990, birthMonth 4 and birthDay 15 give May 15, which formats as
        // "05/15/1990" because the calendar month is zero-based.
        request.PersonalInformation.DOB = DateFormat.format("MM/dd/yyyy", new GregorianCalendar(birthYear, birthMonth, birthDay)).toString();

        PersonalInformationFields personalInfo = request.PersonalInformation;
        personalInfo.FirstName = firstName;
        personalInfo.LastName = lastName;
        request.Password = password;
        personalInfo.SSN = LptUtil.stripFormatting(ssn);
        SecurityDetailsFields securityDetails = new SecurityDetailsFields();
        securityDetails.Answer = securityAnswer;
        securityDetails.QuestionID = questionId;
        // The request carries a single security detail built from the stored answer and question
        // ID.
        request.SecurityDetails = new ArrayList<>();
        request.SecurityDetails.add(securityDetails);
        request.ATMPin = atmPin;
        sendWithCallback(listener, new SubmitPacket(sessionManager, request), 7, 8, new NetworkCallback() {
            @Override
            public boolean isSuccessful(GdcResponse gdcResponse) {
                RegistrationSubmitResponse response = (RegistrationSubmitResponse) gdcResponse;
                // The quiz is stored before completeLogin, and reset does not clear it, so it
                // survives the login.
                quiz = response.Quiz;
                completeLogin(RegistrationDataManager.this, response.ClientToken, response.ConsumerProfileKey);
                // Returns true whatever the token. A response without a client token still counts
                // as successful but leaves the user signed out and the fields not reset.
                return true;
            }

            @Override
            public void onFailure(GdcResponse gdcResponse) {
                quiz = null;
            }
        });
    }

    public AddressFields buildPrimaryAddress() {
        AddressFields primaryAddress;
        // Returns null for a null or empty list, or when no entry matches PrimaryPred. Otherwise
        // the first match is copied into a new AddressFields, and the stored entry is left
        // unchanged.
        if (LptUtil.isNullOrEmpty(addresses)) {
            primaryAddress = null;
        } else {
            RegistrationAddressFields address = addresses.findFirst(RegistrationAddressFields.PrimaryPred);
            if (address == null) {
                primaryAddress = null;
            } else {
                primaryAddress = new AddressFields();
                primaryAddress.LineOne = address.LineOne;
                primaryAddress.LineTwo = address.LineTwo;
                primaryAddress.LineThree = address.LineThree;
                String zip = address.Zip;
                primaryAddress.City = address.City;
                primaryAddress.Country = address.Country;
                primaryAddress.State = address.State;
                primaryAddress.Zip = zip;
                primaryAddress.IsPrimary = address.IsPrimary;
                primaryAddress.AddressID = address.AddressID;
            }
        }

        return primaryAddress;
    }

    public void setPrimaryAddress(String lineOne, String lineTwo, String city, String state, String zip) {
        // Stays empty when no primary residential address is stored, so a first address gets an
        // empty ID.
        String addressId = "";

        if (addresses != null) {
            // Keep the ID of the existing primary residential address
            for (RegistrationAddressFields saved : addresses) {
                // Only an entry that is both primary and residential supplies its ID, and the
                // first such match wins.
                if (saved.IsPrimary && saved.AddressType == AddressTypeEnum.Residential) {
                    addressId = saved.AddressID;
                    break;
                }
            }
            // The list is emptied, so after this call it holds exactly the one new address.
            addresses.clear();
        } else {
            addresses = new GDArray<>();
        }

        RegistrationAddressFields newAddress = new RegistrationAddressFields();
        newAddress.LineOne = lineOne;
        newAddress.LineTwo = lineTwo;
        // LineThree is set to an empty string, and Country is left unset.
        newAddress.LineThree = "";
        newAddress.City = city;
        newAddress.State = state;
        newAddress.Zip = zip;
        newAddress.IsPrimary = true;
        newAddress.AddressType = AddressTypeEnum.Residential;
        newAddress.AddressID = addressId;
        addresses.add(newAddress);
    }
}
