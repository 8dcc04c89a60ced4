/*
 * Collects a registration prospect's last four SSN digits, date of birth and a new four-digit ATM
 * PIN, then validates the SSN and date of birth with the gateway and, on success, registers the
 * prospect. onCreate requests the agreement list and wires the inputs. The agreements reply builds
 * a linked consent paragraph, and getAgreementUrl later decides which agreement flag the
 * registration request sets. The text watchers keep createdPin and confirmedPin in step with the
 * PIN inputs. onNextClick checks those values before sending the validation request. Every gateway
 * reply arrives in onServiceResult, which moves to the UI thread and branches on the status code.
 */
package com.aldania.core.activity.registration;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldania.core.util.UiActions;
import com.solretix.greendot.R;
import com.aldania.core.activity.utils.PickyDatePickerDialog;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gateway.GetAgreementsResponse;
import com.aldania.core.data.gateway.RegisterProspectRequest;
import com.aldania.core.data.gateway.RegistrationSignUpResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.RegisterProspectPacket;
import com.aldania.core.network.gateway.registration.ValidateProspectSSNDOBPacket;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class ValidateProspectSSNDOBActivity extends RegistrationSubmitBaseActivity {

	public static final int defaultFlag = 0 / 128;

	/**
	 * Input views looked up in onCreate. They are the keys of the tooltip helper's tip and error
	 * maps.
	 */
	public GoBankTextInput last4SsnInput;
	public GoBankTextInput dobInput;
	public GoBankTextInput createPinInput;
	public GoBankTextInput confirmPinInput;

	/**
	 * Sanitized copies of the two PIN inputs, rewritten by the text watchers on every edit. They
	 * start empty, so the length checks fail until four digits are typed.
	 */
	public String createdPin = "";
	public String confirmedPin = "";
	public ToolTipLayout tooltipLayout;
	public ToolTipLayoutHelper tooltipHelper;
	public CheckBox agreementCheckBox;

	/**
	 * Agreements stay null until the gateway replies with status 126, and getAgreementUrl returns
	 * null until then.
	 */
	public RegistrationV2Manager registrationManager;
	public GatewayAPIManager gatewayManager;
	public GetAgreementsResponse agreementsResponse;

	/**
	 * Message shown by the default branch of createDialog, so any dialog id without its own case
	 * shows this generic error.
	 */
	public int errorMessageId;

	// DatePicker
	public int year = 1990;
	/**
	 * Month is zero-based, as in Calendar. onCreate overwrites these defaults before the picker
	 * can open.
	 */
	public int month = 0;
	public int day = 1;

	@Override
	public final boolean isSecureScreen() {
		return false;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentLayout(R.layout.activity_validate_prospect_ssn_dob, 4);

		registrationManager = RegistrationV2Manager.getInstance();
		gatewayManager = GatewayAPIManager.getInstance();
		// Registers this activity with the gateway manager, which answers through onServiceResult;
		// onDestroy removes it again.
		gatewayManager.attachActivity(this);

		// The loading dialog stays up until the agreements reply (126 or 127) hides it.
		showProgressDialog(R.string.dialog_loading_msg);
		gatewayManager.getAgreements(this);

		last4SsnInput = findViewById(R.id.validate_prospect_last_4_ssn);
		dobInput = findViewById(R.id.validate_prospect_dob);
		createPinInput = findViewById(R.id.validate_prospect_create_pin);
		confirmPinInput = findViewById(R.id.validate_prospect_confirm_pin);
		agreementCheckBox = findViewById(R.id.cb_agreement);
		tooltipLayout = findViewById(R.id.ssn_tooltip_layout);

		tooltipHelper = new ToolTipLayoutHelper(tooltipLayout);
		// Each of the four inputs shows its tooltip while it is empty.
		tooltipHelper.showTipOnEmpty(last4SsnInput);
		tooltipHelper.showTipOnEmpty(dobInput);
		tooltipHelper.showTipOnEmpty(createPinInput);
		tooltipHelper.showTipOnEmpty(confirmPinInput);

		// last 4 ssn
		last4SsnInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Only digits are accepted, capped at four characters, so a valid entry is exactly four
		// digits long.
		InputFilter[] filters = new InputFilter[2];
		filters[0] = new CharFilterUtil.DigitFilter();
		filters[1] = new InputFilter.LengthFilter(4);
		last4SsnInput.setFilters(filters);

		// DOB
		dobInput.setInputType(InputType.TYPE_NULL);
		// The date field takes no typed input (TYPE_NULL). Both a click and gaining focus open
		// picker dialog 1903, and focus also hides the soft keyboard.
		dobInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogById(1903);
			}
		});
		dobInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					UiActions.hideKeyboard(ValidateProspectSSNDOBActivity.this, v);
					showDialogById(1903);
				}
			}
		});
		// generate 18 years back
		Calendar calendar = Calendar.getInstance();
		// The picker opens eighteen years before today. If today is day 5 of month index 3 in year
		// Y, it opens at Y-18, month index 3, day 5.
		year = calendar.get(Calendar.YEAR) - 18;
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		// create PIN
		createPinInput.setFilters(new InputFilter[]{new CharFilterUtil.DigitFilter(), new InputFilter.LengthFilter(4)});
		// Digit filter and length cap as for the SSN field. The password transformation masks the
		// typed PIN.
		createPinInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		createPinInput.setTransformationMethod(new PasswordTransformationMethod());

		// confirm PIN
		confirmPinInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		confirmPinInput.setTransformationMethod(new PasswordTransformationMethod());
		confirmPinInput.setFilters(new InputFilter[]{new CharFilterUtil.DigitFilter(), new InputFilter.LengthFilter(4)});

		// Each watcher copies its field into createdPin or confirmedPin and then refreshes the
		// confirm field's check mark.
		createPinInput.addTextWatcher(new AtmPinWatcher());
		confirmPinInput.addTextWatcher(new AtmPinConfirmWatcher());

		// The create-PIN field keeps the helper's default focus behaviour with an ATM PIN hint.
		// The confirm field's listener instead checks the first PIN when focus arrives.
		tooltipHelper.attachFocusListener(createPinInput, null);
		tooltipHelper.tipResources.put(createPinInput, R.string.hint_atm_pin);
		tooltipHelper.attachFocusListener(confirmPinInput, new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					return;
				}
				// Moving into the confirm field flags the create field if it does not hold four
				// digits, or if it has four that fail the PIN policy. Nothing is cleared here when
				// it passes.
				if (createdPin.length() != 4) {
					createPinInput.setErrorState(true);
					tooltipHelper.errorResources.put(createPinInput, R.string.registration_validate_prospect_invalid_pin);
				} else if (!LptUtil.isValidAtmPin(createdPin)) {
					createPinInput.setErrorState(true);
					tooltipHelper.errorResources.put(createPinInput, R.string.dialog_atm_pin_policy_violation);
				}
			}
		});

		errorMessageId = R.string.registration_winback_generic_error;
		// The agreement box starts checked, so dialog 3902 appears only after the user unchecks
		// it.
		agreementCheckBox.setChecked(true);
		AppHelper.logEventWithDeviceId("regV2.state.validateProspectShown", null);
	}

	@Override
	public final Dialog createDialog(int id) {
		// Ids 1903, 3902 and 3901 have their own dialogs. Every other id, for example 1904 from a
		// failed validation, falls through to the errorMessageId message.
		switch (id) {
			case 1903:
				final Calendar c = Calendar.getInstance();
				// The picker starts from the stored year, month and day, so reopening it shows the
				// last chosen date.
				PickyDatePickerDialog dialog = new PickyDatePickerDialog(this, dateSetListener, year, month, day);
				// setDate takes day, month, year, the reverse of the constructor's year, month,
				// day order. Its values come from the stored fields.
				dialog.setDate(day, month, year);
				return dialog;
			case 3902:
				return HoloDialog.showMessageResDialog(this, R.string.registration_validate_prospect_agreement_unchecked);
			case 3901:
				// Dialog 3901 is shown when the agreements request fails or returns incomplete
				// data. Its button leaves registration for the pre-login welcome screen.
				View.OnClickListener retryListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RegistrationV2Manager.goToPreLoginWelcome(ValidateProspectSSNDOBActivity.this);
					}
				};

				// The dialog is made non-cancelable, and its cancelable flag is also cleared here,
				// so back or an outside tap cannot dismiss it.
				Dialog retryDialog = HoloDialog.createNonCancelableDialog(this, getString(R.string.registration_agreement_url_failure), retryListener);
				retryDialog.setCancelable(false);
				return retryDialog;
			default:
				break;
		}

		return HoloDialog.showMessageResDialog(this, errorMessageId);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Unregisters this activity from the gateway manager after the base teardown.
		gatewayManager.removeListener(this);
	}

	/**
	 * Only the first failing check in the else-if chain is flagged, so errorInputs holds at most
	 * one input. For example, a two-digit SSN together with an empty date marks only the SSN
	 * field.
	 */
	public void onNextClick(View view) {
		tooltipLayout.hide();
		boolean isError = false;
		ArrayList<GoBankTextInput> errorInputs = new ArrayList<>();
		if (last4SsnInput.getText().length() != 4) {
			isError = true;
			errorInputs.add(last4SsnInput);
			last4SsnInput.setErrorState(true);
			tooltipHelper.errorResources.put(last4SsnInput, R.string.registration_validate_prospect_invalid_ssn);
		} else if (dobInput.getText().length() == 0) {
			isError = true;
			errorInputs.add(dobInput);
			dobInput.setErrorState(true);
			tooltipHelper.errorResources.put(dobInput, R.string.registration_validate_prospect_invalid_dob);
		} else if (createdPin.length() != 4) {
			isError = true;
			errorInputs.add(createPinInput);
			createPinInput.setErrorState(true);
			tooltipHelper.errorResources.put(createPinInput, R.string.registration_validate_prospect_invalid_pin);
		} else if (!LptUtil.isValidAtmPin(createdPin)) {
			isError = true;
			errorInputs.add(createPinInput);
			createPinInput.setErrorState(true);
			tooltipHelper.errorResources.put(createPinInput, R.string.dialog_atm_pin_policy_violation);
		} else if (!createdPin.equals(confirmedPin)) {
			isError = true;
			errorInputs.add(confirmPinInput);
			confirmPinInput.setErrorState(true);
			tooltipHelper.errorResources.put(confirmPinInput, R.string.registration_validate_prospect_pin_not_match);
		}
		// Shows the stored error text beside the flagged input, or hides the tooltip when no error
		// text is stored for it.
		if (isError && errorInputs.size() > 0) {
			GoBankTextInput input = errorInputs.get(0);
			if (tooltipHelper.errorResources.containsKey(input)) {
				tooltipLayout.showError(input, tooltipHelper.errorResources.get(input));
			} else {
				tooltipLayout.hide();
			}
		}
		if (!isError) {
			// The agreement box is checked only after every field passes, so field errors take
			// priority over dialog 3902.
			if (!agreementCheckBox.isChecked()) {
				showDialogById(3902);
				return;
			}

			UiActions.hideKeyboard(this, view);
			AppHelper.logEventWithDeviceId("regV2.action.validateProspectTap", null);
			showProgressDialog(R.string.dialog_validating_msg);
			String last4Ssn = last4SsnInput.getText().toString();
			String dob = dobInput.getText().toString();
			// The request combines the entered SSN digits and date text with the tracker key and
			// registration token from the manager's signUpResponse.
			RegistrationSignUpResponse response = registrationManager.signUpResponse;
			String trackerKey = response.prospecttrackerkey;
			String registrationToken = response.registrationtoken;
			ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBRequest
				request = new ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBRequest(last4Ssn, dob, trackerKey, registrationToken);

			// The reply comes back to onServiceResult with packet type 201.
			gatewayManager.validateProspectSsnDob(this, request);
		}
	}

	/**
	 * DatePicker for DOB
	 */
	public final PickyDatePickerDialog.OnDateSetListener dateSetListener = new PickyDatePickerDialog.OnDateSetListener() {
		// Stores the chosen date so the picker reopens on it, then writes it into the field.
		@Override
		public void onDateSet(final int year, final int month, final int day) {
			ValidateProspectSSNDOBActivity.this.year = year;
			ValidateProspectSSNDOBActivity.this.month = month;
			ValidateProspectSSNDOBActivity.this.day = day;
			// GregorianCalendar also takes a zero-based month, so month index 0 is formatted as 01
			// in the MM/dd/yyyy text.
			dobInput.setText(DateFormat.format("MM/dd/yyyy", new GregorianCalendar(year, month, day)));
		}
	};

	/**
	 * The base class handles the result first. The activity's own UI work is then posted to the
	 * main thread, and only packet type 201 is handled.
	 */
	@Override
	public final void onServiceResult(final int typePacket, final int statusCode, final Object responseObject) {
		super.onServiceResult(typePacket, statusCode, responseObject);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (typePacket == 201) {
					switch (statusCode) {
						// The validation request failed. The server error codes are logged and
						// dialog 1904 shows the generic errorMessageId text.
						case 155:
							hideProgressDialog();
							GdcResponse gdcResponse = (GdcResponse) responseObject;
							HashMap<String, String> events = new HashMap<>();
							events.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(gdcResponse));
							AppHelper.logEventWithDeviceId("regV2.state.validateProspectFailed", events);

							showDialogById(1904);
							break;
						// The SSN and date of birth were rejected. The response's error codes are
						// logged and its own error dialog is built and shown.
						case 153:
							hideProgressDialog();
							ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBResponse response = (ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBResponse) responseObject;
							events = new HashMap<>();
							events.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(response));
							AppHelper.logEventWithDeviceId("regV2.state.validateProspectFailed", events);

							LptNetworkErrorMessage.createProspectSsnDobErrorDialog(ValidateProspectSSNDOBActivity.this, response).show();
							break;
						// Validation passed, so the activity builds and sends the prospect
						// registration. All consent flags copy the single checkbox.
						case 152:
							hideProgressDialog();
							AppHelper.logEventWithDeviceId("regV2.state.validateProspectSuccess", null);
							RegisterProspectRequest registerProspectRequest = new RegisterProspectRequest();
							// The PIN is read from the field text itself, not from the sanitized
							// createdPin.
							registerProspectRequest.atmpin = createPinInput.getText().toString();
							boolean checked = agreementCheckBox.isChecked();
							// Only one of daa or cha is set. A deposit account agreement URL wins,
							// the card holder flag is used only when that URL is missing, and
							// neither is set when both are missing.
							if (!LptUtil.isNullOrEmpty(getAgreementUrl(AgreementTypeEnum.DepositAccountAgreement))) {
								registerProspectRequest.daa = checked;
							} else if (!LptUtil.isNullOrEmpty(getAgreementUrl(AgreementTypeEnum.CardHolderAgreement))) {
								registerProspectRequest.cha = checked;
							}
							registerProspectRequest.privacypolicy = checked;
							registerProspectRequest.eca = checked;
							// The registration packet is sent with fragment as its listener and
							// codes 156 and 157, so its reply is not handled in this switch.
							fragment.showProgress(R.string.dialog_submitting);
							GatewayAPIManager manager = GatewayAPIManager.getInstance();
							synchronized (manager) {
								manager.sendPacket(fragment, new RegisterProspectPacket(registerProspectRequest), 156, 157, manager.networkCallback);
							}
							break;
						// Agreements arrived. The consent paragraph alternates plain string-array
						// parts 0, 2, 4 and 6 with clickable parts 1, 3 and 5, one for each
						// available agreement URL.
						case 126:
							agreementsResponse = (GetAgreementsResponse) responseObject;
							TextView tv = findViewById(R.id.tv_registration_agreement_para);
							GDSpannableStringBuilder ssb = new GDSpannableStringBuilder();
							String agreementSettenceArray[] = getResources().getStringArray(R.array.registration_first_para_agreement);
							ssb.appendPlain(agreementSettenceArray[0]);
							ArrayList<String> missingAgreements = new ArrayList<>();
							// A missing URL drops that linked phrase from the paragraph and
							// records the agreement's enum value in missingAgreements.
							if (!LptUtil.isNullOrEmpty(getAgreementUrl(AgreementTypeEnum.eSign))) {
								ssb.appendStyled(agreementSettenceArray[1], new ClickableForegroundColorSpan(
									getResources().getColor(R.color.primary_color), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										openAgreement(ValidateProspectSSNDOBActivity.this, AgreementTypeEnum.eSign);
									}
								}, false));
							} else {
								missingAgreements.add(String.valueOf(AgreementTypeEnum.eSign.getValue()));
							}
							ssb.appendPlain(agreementSettenceArray[2]);
							// The deposit account agreement is linked when present, otherwise the
							// card holder agreement with its own string. Only when both are
							// missing are both enum values recorded.
							if (!LptUtil.isNullOrEmpty(getAgreementUrl(AgreementTypeEnum.DepositAccountAgreement))) {
								ssb.appendStyled(agreementSettenceArray[3], new ClickableForegroundColorSpan(
									getResources().getColor(R.color.primary_color), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										openAgreement(ValidateProspectSSNDOBActivity.this, AgreementTypeEnum.DepositAccountAgreement);
									}
								}, false));
							} else if (!LptUtil.isNullOrEmpty(getAgreementUrl(AgreementTypeEnum.CardHolderAgreement))) {
								ssb.appendStyled(getString(R.string.registration_first_para_card_holder_agreement), new ClickableForegroundColorSpan(
									getResources().getColor(R.color.primary_color), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										openAgreement(ValidateProspectSSNDOBActivity.this, AgreementTypeEnum.CardHolderAgreement);
									}
								}, false));
							} else {
								missingAgreements.add(String.valueOf(AgreementTypeEnum.DepositAccountAgreement.getValue()));
								missingAgreements.add(String.valueOf(AgreementTypeEnum.CardHolderAgreement.getValue()));
							}
							ssb.appendPlain(agreementSettenceArray[4]);
							if (!LptUtil.isNullOrEmpty(getAgreementUrl(AgreementTypeEnum.PrivacyPolicy))) {
								ssb.appendStyled(agreementSettenceArray[5], new ClickableForegroundColorSpan(
									getResources().getColor(R.color.primary_color), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										openAgreement(ValidateProspectSSNDOBActivity.this, AgreementTypeEnum.PrivacyPolicy);
									}
								}, false));
							} else {
								missingAgreements.add(String.valueOf(AgreementTypeEnum.PrivacyPolicy.getValue()));
							}
							ssb.appendPlain(agreementSettenceArray[6]);
							ssb.appendPlain(getString(R.string.registration_validate_prospect_agreement_email));

							// LinkMovementMethod is needed for the clickable spans to receive
							// taps.
							tv.setMovementMethod(LinkMovementMethod.getInstance());
							tv.setText(ssb);

							hideProgressDialog();
							// Any missing agreement logs the comma-joined enum values and shows
							// dialog 3901, the same dialog as a failed agreements request.
							if (missingAgreements.size() > 0) {
								events = new HashMap<>();
								events.put("context.prop.missing_response_property", TextUtils.join(",", missingAgreements));
								AppHelper.logEventWithDeviceId("regV2.state.getAgmtFailed", events);
								showDialogById(3901);
							}
							break;
						// The agreements request failed. The error codes are logged and the
						// blocking dialog 3901 is shown.
						case 127:
							hideProgressDialog();
							GdcResponse gdcErrorResponse = (GdcResponse) responseObject;
							events = new HashMap<>();
							events.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(gdcErrorResponse));
							AppHelper.logEventWithDeviceId("regV2.state.getAgmtFailed", events);
							showDialogById(3901);
							break;
						default:
							break;
					}
				}
			}
		});
	}

	/**
	 * Keeps createdPin equal to the sanitized create-PIN text after each edit.
	 */
	public final class AtmPinWatcher extends AfterTextChangedWatcher {
		@Override
		public final void afterTextChanged(Editable editable) {
			createdPin = LptUtil.sanitize(createPinInput.getText().toString());
			refreshPinState(ValidateProspectSSNDOBActivity.this);
		}
	}

	/**
	 * Keeps confirmedPin equal to the sanitized confirm-PIN text after each edit.
	 */
	public final class AtmPinConfirmWatcher extends AfterTextChangedWatcher {
		@Override
		public final void afterTextChanged(Editable editable) {
			confirmedPin = LptUtil.sanitize(confirmPinInput.getText().toString());
			refreshPinState(ValidateProspectSSNDOBActivity.this);
		}
	}

	/**
	 * A green check appears only when the PIN has four characters, both entries match and the PIN
	 * passes isValidAtmPin. The keyboard is then hidden. Any other state clears the confirm
	 * field's error display.
	 */
	public static void refreshPinState(ValidateProspectSSNDOBActivity activity) {
		if ((activity.createdPin.length() == 4) && activity.createdPin.equals(activity.confirmedPin) && LptUtil.isValidAtmPin(activity.createdPin)) {
			activity.confirmPinInput.setErrorDrawable(R.drawable.ic_check_green);
			UiActions.hideKeyboard(activity, activity.confirmPinInput);
		} else {
			activity.confirmPinInput.clearErrorState();
		}
	}

	/**
	 * Returns the URL of the first entry whose type is the given enum, compared by identity. It
	 * returns null when agreements have not arrived, when the list is null, or when no entry
	 * matches.
	 */
	public final String getAgreementUrl(final AgreementTypeEnum ate) {
		if (agreementsResponse != null && agreementsResponse.agreements != null) {
			for (GetAgreementsResponse.AgreementFields field : agreementsResponse.agreements) {
				if (field.agreementtype == ate) {
					return field.url;
				}
			}
		}
		return null;
	}
	/**
	 * The tap is logged with the agreement's enum value before the URL lookup, so it is logged
	 * even when no page opens.
	 */
	public static void openAgreement(final ValidateProspectSSNDOBActivity activity,
	                                 final AgreementTypeEnum ate) {
		HashMap<String, String> events = new HashMap<>();
		events.put("context.prop.type", String.valueOf(ate.getValue()));
		AppHelper.logEventWithDeviceId("regV2.action.agmtTap", events);
		String url = activity.getAgreementUrl(ate);
		if (url != null) {
			// Opens the agreement URL in the in-app web view. The extras include a Done button
			// label and flags that keep it in-app, mark it as a PDF-style document and need no
			// session.
			Intent webURL = new Intent(activity, WebViewActivity.class);
			webURL.putExtra("webview_url", url);
			webURL.putExtra("webview_right_button_text", R.string.done);
			webURL.putExtra("webview_redirect_external_browser", false);
			webURL.putExtra("webview_google_doc_pdf", true);
			webURL.putExtra("intent_extra_is_session_required", false);
			activity.startActivity(webURL);
		}
	}
}
