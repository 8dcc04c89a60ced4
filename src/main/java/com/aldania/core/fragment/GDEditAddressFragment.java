/*
 * Registration variant of the address editor that keeps a validity flag and an error message for
 * each field and reports edits and focus changes to the hosting activity. It swaps the base text
 * watchers for one watcher per field. Each watcher stores the field text and a validity flag,
 * updates the tooltip and calls listener.notifyAddressChanged. The focus listeners call
 * listener.notifyFocusChanged with a fixed field key. On losing focus they mark an empty or
 * invalid field as in error and record its message in tooltipHelper.errorResources; on regaining
 * focus, a field still in error shows that stored message again.
 */
package com.aldania.core.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.util.LptUtil;

public class GDEditAddressFragment extends EditAddressFragment
{
    /**
     * Validity flags written by the text watchers and read by the focus listeners. The constructor
     * sets them, so they hold a value before any text is typed.
     */
    public Boolean street1Valid;
    public Boolean street2Valid;
    public Boolean cityValid;
    public Boolean stateValid;
    public Boolean zipValid;

    /**
     * The base onCreateView calls this after attachTextWatchers. Every listener here follows one
     * pattern: gaining focus with no error returns quietly, while gaining focus with an error, or
     * losing focus after a failed check, shows the stored message.
     */
    @Override
    public final void setupFocusListeners()
    {
        streetLine1.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                listener.notifyFocusChanged("addresslineone", hasFocus);
                // hasError stays true when no check fails, and that ends the handler without a
                // tooltip; it becomes false once an error has been recorded.
                boolean hasError = true;
                if(!hasFocus || !streetLine1.getErrorState())
                {
                    if(!hasFocus)
                    {
                        // Losing focus on an empty first street line records the "empty" message.
                        // Non-empty text that failed the checks in InputStreet1TextWatcher records
                        // the "invalid" message.
                        if(LptUtil.isNullOrEmpty(streetLine1Text))
                        {
                            tooltipHelper.errorResources.put(streetLine1, R.string.registration_street1_error_empty);
                            streetLine1.setErrorState(true);
                            hasError = false;
                        }
                        else if(!street1Valid)
                        {
                            tooltipHelper.errorResources.put(streetLine1, R.string.registration_street1_error_invalid);
                            streetLine1.setErrorState(true);
                            hasError = false;
                        }
                        if(hasError)
                        {
                            return;
                        }
                    }
                    else
                    {
                        return;
                    }
                }
                // On regaining focus, this shows the message recorded at the field's last failure.
                toolTipLayout.showError(streetLine1, tooltipHelper.errorResources.get(streetLine1));
            }
        });

        streetLine2.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                listener.notifyFocusChanged("addresslinetwo", hasFocus);
                boolean hasError = true;
                if(!hasFocus || !streetLine2.getErrorState())
                {
                    if(!hasFocus)
                    {
                        // The second street line is optional: empty text is never an error, only
                        // invalid characters are.
                        if(!LptUtil.isNullOrEmpty(streetLine2Text) && !street2Valid)
                        {
                            tooltipHelper.errorResources.put(streetLine2, R.string.registration_street2_error_invalid);
                            streetLine2.setErrorState(true);
                            hasError = false;
                        }
                        if(hasError)
                        {
                            return;
                        }
                    }
                    else
                    {
                        return;
                    }
                }
                toolTipLayout.showError(streetLine2, tooltipHelper.errorResources.get(streetLine2));
            }
        });

        cityInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                listener.notifyFocusChanged("city", hasFocus);
                boolean hasError = true;
                if(!hasFocus || !cityInput.getErrorState())
                {
                    if(!hasFocus)
                    {
                        // City, state and zip use one message for both empty and invalid text.
                        if(LptUtil.isNullOrEmpty(cityText) || !cityValid)
                        {
                            tooltipHelper.errorResources.put(cityInput, R.string.registration_city_error_invalid);
                            cityInput.setErrorState(true);
                            hasError = false;
                        }
                        if(hasError)
                        {
                            return;
                        }
                    }
                    else
                    {
                        return;
                    }
                }
                toolTipLayout.showError(cityInput, tooltipHelper.errorResources.get(cityInput));
            }
        });

        stateInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                listener.notifyFocusChanged("state", hasFocus);
                boolean hasError = true;
                if(!hasFocus || !stateInput.getErrorState())
                {
                    if(!hasFocus)
                    {
                        if(LptUtil.isNullOrEmpty(stateText) || !stateValid)
                        {
                            tooltipHelper.errorResources.put(stateInput, R.string.registration_state_error_invalid);
                            stateInput.setErrorState(true);
                            hasError = false;
                        }
                        if(hasError)
                        {
                            return;
                        }
                    }
                    else
                    {
                        return;
                    }
                }
                toolTipLayout.showError(stateInput, tooltipHelper.errorResources.get(stateInput));
            }
        });

        zipInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                listener.notifyFocusChanged("zip", hasFocus);
                boolean hasError = true;
                if(!hasFocus || !zipInput.getErrorState())
                {
                    if(!hasFocus)
                    {
                        if(LptUtil.isNullOrEmpty(zipText) || !zipValid)
                        {
                            tooltipHelper.errorResources.put(zipInput, R.string.registration_zip_error_invalid);
                            zipInput.setErrorState(true);
                            hasError = false;
                        }
                        if(hasError)
                        {
                            return;
                        }
                    }
                    else
                    {
                        return;
                    }
                }
                toolTipLayout.showError(zipInput, tooltipHelper.errorResources.get(zipInput));
            }
        });
    }

    /**
     * errorResources, keyed by input, holds the message last recorded for each field; the focus
     * listeners read it when focus returns.
     */
    public ToolTipLayoutHelper tooltipHelper;

    /**
     * listener is set only when the hosting activity implements GDEditAddressListener.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getActivity() instanceof GDEditAddressListener)
        {
            listener = (GDEditAddressListener) getActivity();
        }
    }

    public interface GDEditAddressListener
    {
        void notifyAddressChanged();

        void notifyFocusChanged(String id, boolean pFocused);
    }

    public GDEditAddressListener listener;
    public String streetLine1Text;
    public String streetLine2Text;
    public String cityText;
    public String stateText;
    public String zipText;

    /**
     * street2Valid starts true because the second line may stay empty. The other flags stay false
     * until their watchers run.
     */
    public GDEditAddressFragment()
    {
        street1Valid = false;
        street2Valid = true;
        cityValid = false;
        stateValid = false;
        zipValid = false;
    }

    /**
     * Builds the base view first so that filters and listeners exist. Then it shows the address
     * description, clears the hints, and sets labels on the second street line and the zip.
     */
    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.registration_address1_desc).setVisibility(View.VISIBLE); //require visible
        ((GoBankTextInput) view.findViewById(R.id.registration_street_line_1)).setHint("");
        ((GoBankTextInput) view.findViewById(R.id.registration_street_line_2)).setLabel(getResources().getString(R.string.registration_label_address_2));
        ((GoBankTextInput) view.findViewById(R.id.registration_street_line_2)).setHint("");
        ((GoBankTextInput) view.findViewById(R.id.registration_city)).setHint("");
        ((GoBankTextInput) view.findViewById(R.id.registration_zip_code)).setLabel(getResources().getString(R.string.registration_label_zip));
        ((GoBankTextInput) view.findViewById(R.id.registration_zip_code)).setHint("");
        ((GoBankTextInput) view.findViewById(R.id.registration_state)).setHint("");
        return view;
    }

    /**
     * Replaces the base watchers entirely. addValidation is not run, so the base focus listener
     * for invalid characters is never installed.
     */
    @Override
    public final void attachTextWatchers()
    {
        streetLine1.addTextWatcher(new InputStreet1TextWatcher());
        streetLine2.addTextWatcher(new InputStreet2TextWatcher());
        cityInput.addTextWatcher(new InputCityTextWatcher());
        stateInput.addTextWatcher(new InputStateTextWatcher());
        zipInput.addTextWatcher(new InputZipTextWatcher());
    }

    public final class InputStreet1TextWatcher extends AfterTextChangedWatcher
    {
        @Override
        public final void afterTextChanged(Editable s)
        {
            streetLine1Text = streetLine1.getText().toString();
            street1Valid = !(LptUtil.isNullOrEmpty(streetLine1Text) || LptUtil.containsInvalidCharacters(streetLine1Text) || streetLine1Text.length() < 3 || streetLine1Text.length() > 35);
            validateAndShowError(GDEditAddressFragment.this, streetLine1, R.string.registration_street1_error_invalid);
            listener.notifyAddressChanged();
        }
    }

    public final class InputStreet2TextWatcher extends AfterTextChangedWatcher
    {
        @Override
        public final void afterTextChanged(Editable s)
        {
            streetLine2Text = streetLine2.getText().toString();
            // Street 2, city and state are checked only for characters here; empty city and state
            // text is judged when focus leaves the field.
            street2Valid = !LptUtil.containsInvalidCharacters(streetLine2Text);
            validateAndShowError(GDEditAddressFragment.this, streetLine2, R.string.registration_street2_error_invalid);
            listener.notifyAddressChanged();
        }
    }

    public final class InputCityTextWatcher extends AfterTextChangedWatcher
    {
        @Override
        public final void afterTextChanged(Editable s)
        {
            cityText = cityInput.getText().toString();
            cityValid = !LptUtil.containsInvalidCharacters(cityText);
            validateAndShowErrorTip(GDEditAddressFragment.this, cityInput, R.string.registration_city_error_invalid);
            listener.notifyAddressChanged();
        }
    }

    public final class InputStateTextWatcher extends AfterTextChangedWatcher
    {
        @Override
        public final void afterTextChanged(Editable s)
        {
            stateText = stateInput.getText().toString();
            stateValid = !LptUtil.containsInvalidCharacters(stateText);
            validateAndShowErrorTip(GDEditAddressFragment.this, stateInput, R.string.registration_state_error_invalid);
            listener.notifyAddressChanged();
        }
    }

    public final class InputZipTextWatcher extends AfterTextChangedWatcher
    {
        @Override
        public final void afterTextChanged(Editable s)
        {
            zipText = zipInput.getText().toString();
            // Zip validity comes from LptUtil.isValidZip on the full text, so a partly typed zip
            // is invalid. Its tooltip still waits until focus leaves, unless the text has invalid
            // characters.
            zipValid = LptUtil.isValidZip(zipText);
            validateAndShowErrorTip(GDEditAddressFragment.this, zipInput, R.string.registration_zip_error_invalid);
            listener.notifyAddressChanged();
        }
    }

    /**
     * Empty or clean text clears the error state and hides the tooltip. Text with invalid
     * characters sets the error, stores the message in errorResources for later focus events, and
     * shows it. The fragment is passed in because the method is static.
     */
    public static void validateAndShowErrorTip(GDEditAddressFragment gdAddressFragment, GoBankTextInput goBankTextInput, int errorMessage)
    {
        String value = goBankTextInput.getText().toString();

        if(LptUtil.isNullOrEmpty(value))
        {
            goBankTextInput.setErrorState(false);
            gdAddressFragment.toolTipLayout.hide();
        }
        else if(LptUtil.containsInvalidCharacters(value))
        {
            goBankTextInput.setErrorState(true);
            gdAddressFragment.tooltipHelper.errorResources.put(goBankTextInput, errorMessage);
            gdAddressFragment.toolTipLayout.showError(goBankTextInput, errorMessage);
        }
        else
        {
            goBankTextInput.setErrorState(false);
            gdAddressFragment.toolTipLayout.hide();
        }
    }

    /**
     * Same steps as validateAndShowErrorTip; the two street-line watchers call this one.
     */
    public static void validateAndShowError(GDEditAddressFragment gdAddressFragment, GoBankTextInput goBankTextInput, int errorMessage)
    {
        String value = goBankTextInput.getText().toString();
        if(LptUtil.isNullOrEmpty(value))
        {
            goBankTextInput.setErrorState(false);
            gdAddressFragment.toolTipLayout.hide();
        }
        else if(LptUtil.containsInvalidCharacters(value))
        {
            goBankTextInput.setErrorState(true);
            gdAddressFragment.tooltipHelper.errorResources.put(goBankTextInput, errorMessage);
            gdAddressFragment.toolTipLayout.showError(goBankTextInput, errorMessage);
        }
        else
        {
            goBankTextInput.setErrorState(false);
            gdAddressFragment.toolTipLayout.hide();
        }
    }
}
