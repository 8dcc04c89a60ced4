/*
 * Lets the user pick a security question from a list loaded from the server and type an answer. A
 * valid answer is saved through UserDataManager, but only when the screen was opened for settings
 * edit or recovery. onCreate reads both mode flags from the intent, registers as a listener and
 * requests the question list through a cache; onServiceResult builds the views once that list
 * arrives or fails to load. The screen switches between the question list and the answer field,
 * and selectedIndex with selectedView links the list selection to the answer step. Update results
 * arrive as codes 10 and 11 and lead to a dialog, an error message or finishing.
 */
package com.aldania.core.activity.registration;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.activity.login.UpdatePasswordActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SecurityQuestionFields;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.Iterables;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.GetAllSecurityQuestionsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public class RegistrationSecurityQuestionActivity extends BaseActivity
{
    public UserDataManager userDataManager;
    /**
     * Replaced from the cache when loading succeeds and set to null when it fails; setupViews
     * wires the views only when this is non-null.
     */
    public ArrayList<SecurityQuestionFields> questions = new ArrayList<>();
    public boolean isSettingsEdit = false;
    public boolean isRecovery = false;
    public LayoutInflater inflater;
    public View passwordLayout;
    public TextView questionText;
    public EditText answerInput;
    public View answerLayout;
    public ListView questionList;
    public TextView hintText;

    /**
     * While the list is showing, save only shows a dialog: 2521 when no question has been picked
     * yet, and 1915, the no-answer message, when one has.
     */
    public final View.OnClickListener onSaveClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(questionList.getVisibility() == View.VISIBLE)
            {
                if (selectedIndex < 0)
                {
                    showDialogById(2521);
                    return;
                }
                else
                {
                    showDialogById(1915);
                    return;
                }
            }
            String answer = answerInput.getText().toString();
            boolean hasError = false;
            // An answer passes only if its trimmed form has at least 2 characters that are not all
            // the same. For example, "  aa " trims to "aa", which is rejected with 2522, while
            // "ab" passes.
            if(answer == null || answer.trim().length() < 2)
            {
                hasError = true;
            }
            else
            {
                String trimmedAnswer = answer.trim();
                char base = trimmedAnswer.charAt(0);
                boolean isSame = true;
                for(int i = 1; i < trimmedAnswer.length(); i++)
                {
                    if(base != trimmedAnswer.charAt(i))
                    {
                        isSame = false;
                    }
                }
                if(isSame)
                    hasError = true;
            }
            if(hasError)
            {
                showDialogById(2522);
                return;
            }

            // Only these two modes send the update, using the question at selectedIndex; the
            // answer is read again from the field and sent untrimmed.
            if(isSettingsEdit || isRecovery)
            {
                showProgressDialog(R.string.dialog_loading_msg);
                userDataManager.updateSecurityQuestion(questions.get(selectedIndex).QuestionID(), RegistrationSecurityQuestionActivity.this, answerInput.getText().toString());
            }
        }
    };

    /**
     * Returns to the question list and hides the keyboard.
     */
    public final View.OnClickListener onShowListClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            answerLayout.setVisibility(View.GONE);
            questionList.setVisibility(View.VISIBLE);
            hintText.setText(getResources().getString(R.string.registration_security_help));
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
        }
    };

    // Accepts the input as soon as it contains a letter, digit or space.
    public final InputFilter alphanumericFilter = new InputFilter()
    {
        // Returning null keeps the inserted text unchanged and returning "" drops all of it. For
        // example, "a!" is kept whole because of the 'a', while "!?" is dropped.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            for (int i = start; i < end; i++)
            {
                if(Character.isLetterOrDigit(source.charAt(i)) || source.charAt(i) == ' ')
                    return null;
            }

            return "";
        }
    };

    /**
     * -1 means no question is chosen; it is set by a list click or by the settings-edit
     * preselection in setupViews.
     */
    public int selectedIndex = -1;
    public View selectedView = null;
    public final AdapterView.OnItemClickListener onQuestionSelected = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Clears the previous highlight, and also clears the answer, but only when a different
            // row view is clicked.
            if(selectedView != null)
            {
                clearSelection(RegistrationSecurityQuestionActivity.this, selectedView);
                if(!selectedView.equals(view))
                {
                    answerInput.setText(R.string.blank);
                }
            }
            // After highlighting, it switches to the answer step, shows the chosen question,
            // focuses the input and asks for the soft keyboard.
            highlightSelected(RegistrationSecurityQuestionActivity.this, view);
            selectedIndex = position;
            selectedView = view;
            answerLayout.setVisibility(View.VISIBLE);
            questionList.setVisibility(View.GONE);
            hintText.setText(getResources().getString(R.string.registration_security_answer_help));
            questionText.setText(questions.get(selectedIndex).Question());
            answerInput.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(answerInput, InputMethodManager.SHOW_IMPLICIT);
        }
    };

    /**
     * Overrides getCount and getItem to read the questions field directly. getView highlights the
     * row at selectedIndex so the selection survives view recycling.
     */
    public final class MyArrayAdapter extends ArrayAdapter
    {
        public MyArrayAdapter(Context context)
        {
            super(context, R.string.registration_answer_here);
        }

        @Override
        public int getCount()
        {
            return questions.size();
        }

        @Override
        public Object getItem(int pos)
        {
            return questions.get(pos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            if(view == null)
            {
                view = inflater.inflate(R.layout.item_selectlist, parent, false);
            }
            SecurityQuestionFields question = questions.get(position);
            TextView txt = (TextView) view.findViewById(R.id.txt_select_item);
            txt.setText(question.Question());
            if(position == selectedIndex)
                highlightSelected(RegistrationSecurityQuestionActivity.this, view);
            else
                clearSelection(RegistrationSecurityQuestionActivity.this, view);
            return view;
        }
    }

    /**
     * clearSelection and highlightSelected form a pair: they hide or show the check image and swap
     * the underline drawable and the text colour.
     */
    public static void clearSelection(RegistrationSecurityQuestionActivity act, View view)
    {
        view.findViewById(R.id.img_selected).setVisibility(View.GONE);
        view.findViewById(R.id.image_line).setBackground(act.getResources().getDrawable(R.drawable.ic_field_line));
        ((TextView)view.findViewById(R.id.txt_select_item)).setTextColor(act.getResources().getColor(R.color.gobank_grey1));
    }

    public static void highlightSelected(RegistrationSecurityQuestionActivity act, View view)
    {
        view.findViewById(R.id.img_selected).setVisibility(View.VISIBLE);
        view.findViewById(R.id.image_line).setBackground(act.getResources().getDrawable(R.drawable.ic_field_line_focus));
        ((TextView)view.findViewById(R.id.txt_select_item)).setTextColor(act.getResources().getColor(R.color.primary_color));
    }

    /**
     * Called from onServiceResult after both a successful and a failed load. When questions is
     * null, only the title bar is set, so neither the save button nor the list is wired.
     */
    public static void setupViews(RegistrationSecurityQuestionActivity act)
    {
        act.inflater = LayoutInflater.from(act);
        act.titleBar.setTitleFromResource(R.string.registration_security_question_title, R.string.next, true);
        if(act.isSettingsEdit)
            act.titleBar.setRightButtonText(R.string.save);

        if(act.questions != null)
        {
            act.answerLayout = act.findViewById(R.id.item_answer_layout);
            // The answer layout reuses password-field ids: the edt_password view shows the
            // question text and edt_confirm is the answer input. Tapping passwordLayout reopens
            // the list.
            act.passwordLayout = act.answerLayout.findViewById(R.id.layout_password);
            act.questionText = (TextView) act.answerLayout.findViewById(R.id.edt_password);
            act.answerInput = (EditText) act.answerLayout.findViewById(R.id.edt_confirm);
            act.answerLayout.findViewById(R.id.layout_confirm).setVisibility(View.VISIBLE);

            act.hintText = (TextView) act.findViewById(R.id.txt_hint);

            act.questionList = (ListView) act.findViewById(R.id.list);
            act.questionList.setOnItemClickListener(act.onQuestionSelected);
            act.questionList.setDivider(null);
            MyArrayAdapter adapter = act.new MyArrayAdapter(act);
            // In settings edit mode, the question is preselected by matching the text of the
            // user's first stored question against the cached list; selectedIndex stays -1 when
            // nothing matches.
            if(act.isSettingsEdit)
            {
                if(!LptUtil.isNullOrEmpty(act.userDataManager.securityQuestions))
                {
                    String currentQuestion = ((SecurityQuestionFields) act.userDataManager.securityQuestions.get(0)).Question();
                    ArrayList<SecurityQuestionFields> questions = GetAllSecurityQuestionsPacket.cache.get();
                    if(!LptUtil.isNullOrEmpty(questions))
                    {
                        int count = 0;
                        for(SecurityQuestionFields item : questions)
                        {
                            if(currentQuestion != null && currentQuestion.equals(item.Question()))
                            {
                                act.selectedIndex = count;
                                break;
                            }
                            count += 1;
                        }
                    }
                }
            }
            act.questionList.setAdapter(adapter);

            act.answerInput.setHint(R.string.registration_answer_here);
            act.answerInput.setVisibility(View.VISIBLE);
            // Input first passes the character filter and is then capped at 40 characters.
            act.answerInput.setFilters(new InputFilter[] { act.alphanumericFilter, new InputFilter.LengthFilter(40) });
            act.answerInput.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            act.passwordLayout.setOnClickListener(act.onShowListClick);
            act.titleBar.setRightButtonClickListener(act.onSaveClick);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registration_security_question);
        // The keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Both mode flags default to false when the extras are absent.
        isSettingsEdit = getIntent().getBooleanExtra("settings_edit", false);
        isRecovery = getIntent().getBooleanExtra("recover_security_quesion", false);
        userDataManager = CoreServices.getUserDataManager();
        userDataManager.addListener(this);
        showProgressDialog(R.string.dialog_loading_msg);
        // The progress dialog stays up until this request reports code 2 (loaded) or 3 (failed).
        userDataManager.sendCachedRequest(this, new GetAllSecurityQuestionsPacket(userDataManager.session), 2, 3, GetAllSecurityQuestionsPacket.cache);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        userDataManager.removeListener(this);
    }

    @Override
    public final void onServiceResult(final int category, final int code, final Object obj)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Within category 10, codes 2 and 3 report the question list load, and codes 10
                // and 11 report the update's success and failure.
                if(category == 10)
                {
                    if (code == 2)
                    {
                        hideProgressDialog();
                        questions = GetAllSecurityQuestionsPacket.cache.get();
                        setupViews(RegistrationSecurityQuestionActivity.this);
                    }
                    if (code == 3)
                    {
                        hideProgressDialog();
                        questions = null;
                        setupViews(RegistrationSecurityQuestionActivity.this);
                        LptNetworkErrorMessage.showRegistrationSignUpError(RegistrationSecurityQuestionActivity.this, (GdcResponse)obj);
                    }

                    if (code == 10)
                    {
                        if (isSettingsEdit)
                            AppHelper.logEvent("account.action.changeSecurityQuestionClicked", null);
                        hideProgressDialog();
                        // On success, recovery shows 1916, settings edit shows 1919, and any other
                        // mode simply finishes.
                        if(isRecovery)
                            showDialogById(1916);
                        else if(isSettingsEdit)
                            showDialogById(1919);
                        else
                            finish();
                    }
                    if (code == 11)
                    {
                        hideProgressDialog();
                        LptNetworkErrorMessage.showRegistrationSignUpError(RegistrationSecurityQuestionActivity.this, (GdcResponse)obj);
                    }
                }
            }
        });
    }

    /**
     * Maps each dialog id to a message. Every dialog cannot be cancelled and shows an alert icon;
     * ids without a special button get an OK button that just dismisses.
     */
    @Override
    public final Dialog createDialog(int id)
    {
        int messageId;
        switch (id)
        {
            case 2521:
                messageId = R.string.dialog_security_no_question;
                break;
            case 1915:
                messageId = R.string.dialog_security_no_answer;
                break;
            case 2522:
                messageId = R.string.dialog_security_invalid_answer;
                break;
            case 1919:
                messageId = R.string.dialog_security_question_update_success;
                break;
            case 1916:
                messageId = R.string.dialog_reset_security_question_success;
                break;
            default:
                messageId = R.string.blank;
                break;
        }

        final HoloDialog dialog = new HoloDialog(this);
        dialog.setMessageRes(messageId);
        dialog.setCancelable(false);
        dialog.setAlertIcon();
        if (id == 1919)
        {
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                   dialog.dismiss();
                   RegistrationSecurityQuestionActivity.this.finish();
               }
           });
        }
        else if (id == 1916)
        {
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    // After unrolling the stack, it opens UpdatePasswordActivity with the recovery
                    // extra when a password reset is pending, or LogoutUserActivity otherwise.
                    RootActivity.unrollActivityStack(RegistrationSecurityQuestionActivity.this, null);
                    if (userDataManager.isPasswordReset)
                    {
                        Intent intent = new Intent(RegistrationSecurityQuestionActivity.this, UpdatePasswordActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("recover_security_quesion", true);
                        RegistrationSecurityQuestionActivity.this.startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(RegistrationSecurityQuestionActivity.this, LogoutUserActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        RegistrationSecurityQuestionActivity.this.startActivity(intent);
                    }
                    RegistrationSecurityQuestionActivity.this.finish();
                }
            });
        }
        else
            dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
        return dialog;
    }
}
