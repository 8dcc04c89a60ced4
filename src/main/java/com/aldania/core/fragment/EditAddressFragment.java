/*
 * Edits a postal address in five inputs (two street lines, city, state and zip) and validates
 * them. onCreate opens the zip database helper and onDestroy closes it. onCreateView binds the
 * inputs, sets length limits and character filters, and then calls the overridable
 * attachTextWatchers and setupFocusListeners. When the first five zip characters pass
 * LptUtil.isValidZip, city and state are looked up and the city layout expands; shorter or invalid
 * zips collapse it. lastZip is shared by populateFields, ZipWatcher and fillFromZip so that city
 * and state are not refilled for the same five-digit prefix.
 */
package com.aldania.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.solretix.greendot.R;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ExpandLayoutAnimation;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ZipCodeFormattingTextWatcher;
import com.aldania.core.provider.ZipCodeDbHelper;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class EditAddressFragment extends Fragment
{
    /**
     * Starting value of the invalid-character counter in validateFields; any other value there
     * means an invalid-character check failed.
     */
    public static final int DEFAULT_INDEX = 0;
    public GoBankTextInput cityInput;
    public GoBankTextInput stateInput;
    public GoBankTextInput zipInput;
    public GoBankTextInput streetLine1;
    public GoBankTextInput streetLine2;
    public ZipCodeDbHelper zipDb;
    public View cityLayout;
    /**
     * Zip text last loaded or accepted by ZipWatcher. It starts empty, so the first valid zip
     * always counts as new, and only its first five characters are compared.
     */
    public String lastZip = "";
    /**
     * Set by loadFromIntent; when true, validateFields reports the unsupported-state message
     * instead of the plain invalid-state one.
     */
    public boolean isRegistration = false;
    public ToolTipLayout toolTipLayout;

    /**
     * Called from onCreateView once every input is bound, so each input gets the invalid-character
     * watcher and focus listener from addValidation.
     */
    public void attachTextWatchers()
    {
        addValidation(streetLine1);
        addValidation(streetLine2);
        addValidation(cityInput);
        addValidation(stateInput);
        addValidation(zipInput);
    }

    /**
     * Empty hook that onCreateView runs right after attachTextWatchers; subclasses put their own
     * focus handling here.
     */
    public void setupFocusListeners()
    {
    }

    /**
     * Marks the input as in error, moves focus to it and shows the given string resource in the
     * fragment's tooltip layout.
     */
    public final void showError(GoBankTextInput input, @StringRes int id)
    {
        input.setErrorState(true);
        input.requestFocus();
        toolTipLayout.showError(input, id);
    }

    /**
     * setFilters replaces any filters already on the input with this single length filter. The
     * sentence-capitalisation input type set here is replaced right afterwards for the street and
     * city fields in onCreateView.
     */
    public final void setMaxLength(GoBankTextInput input, int length)
    {
        input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        InputFilter filter = new InputFilter.LengthFilter(length);
        input.setFilters(new InputFilter[]{filter});
    }

    public final void showInvalidCharError(GoBankTextInput input)
    {
        input.setErrorState(true);
        input.requestFocus();
        toolTipLayout.showError(input, R.string.tooltip_address_invalid_character);
    }

    /**
     * The watcher checks the text after every change. The focus listener checks it again when the
     * field gains focus, so a field loaded with bad characters shows its error once focused. On
     * losing focus the tooltip is hidden, but the error state stays set.
     */
    public final void addValidation(final GoBankTextInput input)
    {
        input.addTextWatcher(new InputAddressTextWatcher(input));
        input.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                // when focus lost, if error state exists hide tooltip
                if (hasFocus)
                {
                    if(LptUtil.containsInvalidCharacters(input.getText().toString()))
                    {
                        showInvalidCharError(input);
                    }
                }
                else if (input.getErrorState())
                {
                    toolTipLayout.hide();
                }
            }
        });
    }

    /**
     * Intent.getStringExtra gives null for a missing extra, and populateFields turns that into an
     * empty string. The business flag changes only the zip hint.
     */
    public final void loadFromIntent(@NonNull Intent intent)
    {
        boolean isBusiness = intent.getBooleanExtra("address_business", false);
        isRegistration = intent.getBooleanExtra("address_registration", false);

        if(isBusiness)
        {
            zipInput.setHint(R.string.payment_billing_zip_hint);
        }
        populateFields(intent.getStringExtra("address_street"), intent.getStringExtra("address_street_2"), intent.getStringExtra
            ("address_city"), intent.getStringExtra("address_state"), intent.getStringExtra("address_zip"));
    }

    /**
     * After the nulls become empty strings, what was supplied decides whether a city and state
     * lookup runs, whether the city layout shows, and which field gets focus first.
     */
    public final void populateFields(String street, String street2, String city, String state, String zip)
    {
        if(street == null)
        {
            street = "";
        }
        if(street2 == null)
        {
            street2 = "";
        }
        if(city == null)
        {
            city = "";
        }
        if(state == null)
        {
            state = "";
        }
        if(zip == null)
        {
            zip = "";
        }

        // lastZip is set before the zip text, so the ZipWatcher run by setText sees a matching
        // five-digit prefix and does not replace the city and state set below.
        lastZip = zip;
        zipInput.setText(zip);
        streetLine1.setText(street);
        streetLine2.setText(street2);
        if(!LptUtil.isNullOrBlank(city))
        {
            String formattedCity = LptUtil.capitalizeWords(city);
            cityInput.setText(formattedCity);
        }
        else
        {
            cityInput.setText("");
        }
        stateInput.setText(state);

        // A lookup runs only when both city and state are empty and a zip exists; a city given
        // without a state, or the reverse, is kept as passed.
        if(city.equals("") && state.equals("") && !lastZip.equals(""))
        {
            fillFromZip(lastZip);
        }

        // animate expansion of city field if zip is already set
        if(lastZip.equals(""))
        {
            collapseCityLayout();
        }
        else
        {
            expandCityLayout();
        }

        // set focus on first blank field from top
        if(street.equals(""))
        {
            streetLine1.requestFocus();
        }
        else if(street2.equals(""))
        {
            streetLine2.requestFocus();
        }
        else if(lastZip.equals(""))
        {
            zipInput.requestFocus();
        }
    }

    /**
     * Animates only when the layout is not already VISIBLE, so repeated calls while typing do not
     * restart the expansion; any running animation, such as a collapse, is cleared first.
     */
    public final void expandCityLayout()
    {
        if(cityLayout.getVisibility() != View.VISIBLE)
        {
            cityLayout.clearAnimation();
            ExpandLayoutAnimation expandAnim = new ExpandLayoutAnimation(cityLayout, 200, true);
            cityLayout.startAnimation(expandAnim);
        }
    }

    /**
     * Collapses only when the layout is not already GONE, clearing any running expansion first.
     */
    public final void collapseCityLayout()
    {
        if(cityLayout.getVisibility() != View.GONE)
        {
            cityLayout.clearAnimation();
            ExpandLayoutAnimation collapseAnim = new ExpandLayoutAnimation(cityLayout, 100, false);
            cityLayout.startAnimation(collapseAnim);
        }
    }

    /**
     * Cuts a ten-character zip such as 12345-6789 to 12345 before the lookup. A blank lookup
     * result clears the field, so text from an earlier zip does not stay behind.
     */
    public final void fillFromZip(String zip)
    {
        if(zip.length() == 10)
        {
            zip = zip.substring(0, 5);
        }
        String city = zipDb.getCityForZip(zip);
        String state = zipDb.getStateForZip(zip);
        if(!LptUtil.isNullOrBlank(city))
        {
            city = LptUtil.capitalizeWords(city);
            cityInput.setText(city);
        }
        else
        {
            cityInput.setText("");
        }
        if(!LptUtil.isNullOrBlank(state))
        {
            stateInput.setText(state);
        }
        else
        {
            stateInput.setText("");
        }
    }

    /**
     * The zip database is opened once per fragment instance and stays open until onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        zipDb = CoreServices.getZipCodeDbHelper();
        zipDb.openDatabase();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_address_edit, container, false);
        if(view != null)
        {
            cityLayout = view.findViewById(R.id.layout_registration_city);

            streetLine1 = view.findViewById(R.id.registration_street_line_1);
            streetLine2 = view.findViewById(R.id.registration_street_line_2);
            cityInput = view.findViewById(R.id.registration_city);
            stateInput = view.findViewById(R.id.registration_state);
            zipInput = view.findViewById(R.id.registration_zip_code);
            toolTipLayout = view.findViewById(R.id.address_layout);

            // Street lines allow 35 characters and the city 25. Each setRawInputType call after
            // setMaxLength replaces the input type that setMaxLength set.
            setMaxLength(streetLine1, 35);
            streetLine1.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            setMaxLength(streetLine2, 35);
            streetLine2.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            setMaxLength(cityInput, 25);
            cityInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            stateInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            // The phone keypad offers digits and a hyphen, which the zip format 12345-6789 needs.
            zipInput.setInputType(InputType.TYPE_CLASS_PHONE);

            zipInput.addTextWatcher(new ZipCodeFormattingTextWatcher(0));
            zipInput.addTextWatcher(new ZipWatcher());

            // This filter list replaces any set before, capping the zip at 10 characters: five
            // digits, a hyphen and four digits.
            zipInput.setFilters(new InputFilter[] {
                digitFilter, new InputFilter.LengthFilter(10)
            });

            // The state accepts letters only, with at most two characters.
            stateInput.setFilters(new InputFilter[] {
                letterFilter, new InputFilter.LengthFilter(2)
            });

            // Runs last, so overrides find every input bound and its filters in place.
            attachTextWatchers();
            setupFocusListeners();
        }

        return view;
    }

    /**
     * Keeps the whole inserted text when at least one character in it is a digit or '-', and drops
     * it otherwise. Pasting "a1" is kept, while "ab" is removed. Returning null tells Android to
     * accept the source unchanged.
     */
    public final InputFilter digitFilter = new InputFilter()
    {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            for(int i = start; i < end; i++)
            {
                if(Character.isDigit(source.charAt(i)) || source.charAt(i) == '-')
                {
                    return null; // keep original
                }
            }
            return "";
        }
    };

    /**
     * Same rule for letters: an insertion survives if any of its characters is a letter other than
     * 'π'. So "n1" is kept and "12" is removed.
     */
    public final InputFilter letterFilter = new InputFilter()
    {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            for(int i = start; i < end; i++)
            {
                if(Character.isLetter(source.charAt(i)) && source.charAt(i) != 'π')
                {
                    return null; // keep original
                }
            }
            return "";
        }
    };

    /**
     * Rechecks the whole field text after each edit. Clean text clears the error state and hides
     * the fragment's single tooltip layout.
     */
    public final class InputAddressTextWatcher extends AfterTextChangedWatcher
    {
        public GoBankTextInput input = null;

        public InputAddressTextWatcher(GoBankTextInput inputTextEdit)
        {
            input = inputTextEdit;
        }

        @Override
        public final void afterTextChanged(Editable s)
        {
            String text = s.toString();
            if(LptUtil.containsInvalidCharacters(text))
            {
                showInvalidCharError(input);
            }
            else
            {
                input.setErrorState(false);
                toolTipLayout.hide();
            }
        }
    }

    /**
     * Reads the zip field instead of s. Fewer than five characters collapse the city layout;
     * otherwise the first five characters are validated.
     */
    public final class ZipWatcher extends AfterTextChangedWatcher
    {
        @Override
        public final void afterTextChanged(Editable s)
        {
            final String zip = zipInput.getEditableText().toString();
            if(zip.length() < 5)
            {
                collapseCityLayout();
            }
            else
            {
                String subZip = zip.substring(0, 5);

                if(LptUtil.isValidZip(subZip))
                {
                    // Example: lastZip is 12345 and the text becomes 12345-6789. The prefixes
                    // match, so no lookup runs, but lastZip now holds 12345-6789.
                    boolean isNewZip = false;
                    // only refill city and state when the five-digit zip changed
                    if(lastZip.length() < 5 || !subZip.equals(lastZip.substring(0, 5)))
                    {
                        isNewZip = true;
                    }
                    lastZip = zip; // remember the full zip text

                    if(isNewZip)
                    {
                        fillFromZip(subZip);
                    }

                    expandCityLayout();
                }
                else
                {
                    collapseCityLayout();
                }
            }
        }
    }

    /**
     * The getters return the current raw text of each input without validating it.
     */
    public final String getStreetLine1()
    {
        return streetLine1.getText().toString();
    }

    public final String getStreetLine2()
    {
        return streetLine2.getText().toString();
    }

    public final String getCity()
    {
        return cityInput.getText().toString();
    }

    public final String getState()
    {
        return stateInput.getText().toString();
    }

    public final String getZip()
    {
        return zipInput.getText().toString();
    }

    /**
     * Returns -1 on no error, -2 on invalid char,
     * otherwise the string resource of the validation error shown.
     */
    public final int validateFields()
    {
        // Only the first of street 1, street 2 or city that has invalid characters gets a tooltip,
        // so the counter reaches at most one.
        int invalidTextError = DEFAULT_INDEX;
        if(LptUtil.containsInvalidCharacters(streetLine1.getEditableText().toString()))
        {
            showInvalidCharError(streetLine1);
            invalidTextError++;
        }
        else if(LptUtil.containsInvalidCharacters(streetLine2.getEditableText().toString()))
        {
            showInvalidCharError(streetLine2);
            invalidTextError++;
        }
        else if(LptUtil.containsInvalidCharacters(cityInput.getEditableText().toString()))
        {
            showInvalidCharError(cityInput);
            invalidTextError++;
        }

        if (invalidTextError != DEFAULT_INDEX)
        {
            return -2;
        }
        if(streetLine1.getEditableText().toString().length() <= 2)
        {
            showError(streetLine1, R.string.dialog_address_invalid_street);
            return R.string.dialog_address_invalid_street;
        }
        // The whole zip text is validated here, including any +4 part.
        if(!LptUtil.isValidZip(zipInput.getEditableText().toString()))
        {
            showError(zipInput, R.string.dialog_address_invalid_zip);
            return R.string.dialog_address_invalid_zip;
        }
        else if(cityInput.getEditableText().toString().length() == 0)
        {
            showError(cityInput, R.string.dialog_address_invalid_city);
            return R.string.dialog_address_invalid_city;
        }
        // Returns the resource id that was shown, so the caller gets the same message the tooltip
        // displays.
        if(!LptUtil.isValidState(stateInput.getEditableText().toString()))
        {
            int id = R.string.dialog_address_invalid_state;
            if(isRegistration)
            {
                id = R.string.validation_unsupported_state_long;
            }
            showError(stateInput, id);
            return id;
        }
        return -1;
    }

    /**
     * Closes the zip database that onCreate opened.
     */
    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        zipDb.close();
    }
}
