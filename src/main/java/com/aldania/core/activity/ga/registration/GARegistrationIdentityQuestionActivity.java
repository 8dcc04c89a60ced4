/*
 * Presents an identity-verification quiz from the registration data manager as one list of
 * question headers, choices and spacer rows. The user picks one choice per question, and the picks
 * are submitted for verification. onCreate flattens the questions into the shared rows list, which
 * the adapter draws and the click listener changes through each row's selected flag; the Continue
 * button reads the same flags to build the request. A countdown of three minutes for a single
 * bonus question, or seven for two or three questions, restarts registration when it runs out. The
 * data manager reports the outcome through onServiceResult, which stores the returned client token
 * and opens the welcome screen, repeats the quiz, or hands a failure to the shared quiz-failure
 * handler.
 */
package com.aldania.core.activity.ga.registration;

import app.analytics.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.OOWAnswerVerifyRequest;
import com.aldania.core.data.gdc.OOWAnswerVerifyResponse;
import com.aldania.core.data.gdc.OOWChoicesFields;
import com.aldania.core.data.gdc.OOWQuestionsFields;
import com.aldania.core.data.gdc.QuizAnswerFields;
import com.aldania.core.data.gdc.QuizFields;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.RegistrationCommonUtil;

import java.util.ArrayList;

import helper.RegistrationOutcomes;

public class GARegistrationIdentityQuestionActivity extends RegistrationBaseActivity {
    /**
     * Shared registration data manager: it supplies the quiz read in onCreate and the email saved
     * on success, sends the verification request, and calls back onServiceResult while this
     * activity is registered as its listener.
     */
    public final RegistrationDataManager dataManager = CoreServices.instance.registrationDataManager;
    /**
     * Flattened view model with one entry per on-screen row; the adapter, the click listener and
     * the Continue handler all index into it by list position.
     */
    public final ArrayList<RowDetail> rows = new ArrayList<RowDetail>();
    public LayoutInflater inflater;
    public QuizFields quiz;
    public int questionCount;
    /**
     * Largest number of choices across all questions; for example, questions with 3, 5 and 4
     * choices give 5.
     */
    public int maxChoiceCount;
    public ListView listView;

    /**
     * Timer callback used when two or three questions are shown; on expiry the whole registration
     * flow starts over.
     */
    public final RegistrationBaseActivity.OnCountDownListener defaultTimeoutListener = new RegistrationBaseActivity.OnCountDownListener() {
        @Override
        public void onTick() {
            // nop
        }

        @Override
        public void onFinish() {
            restartRegistration();
        }
    };

    /**
     * Timer callback for the single bonus question; it also restarts registration when the time
     * runs out.
     */
    public final RegistrationBaseActivity.OnCountDownListener bonusTimeoutListener = new RegistrationBaseActivity.OnCountDownListener() {
        @Override
        public void onTick() {
            // nop
        }

        @Override
        public void onFinish() {
            restartRegistration();
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ga_registration_identity_questions);
        // Registers for data manager callbacks; onDestroy removes the listener, so verification
        // results reach this instance only while it is alive.
        this.dataManager.addListener(this);

        this.titleBar.setTitleWithBack(R.string.registration_identity_question_title, R.string.continue_str);

        this.titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One bucket of selection flags per question, indexed by questionIndex, so each
                // question can be checked for at least one pick.
                ArrayList<ArrayList<Boolean>> selectAllItems = new ArrayList<ArrayList<Boolean>>();
                // init selectAllItems
                for (int i = 0; i < questionCount; i++) {
                    selectAllItems.add(new ArrayList<Boolean>());
                }

                ArrayList<QuizAnswerFields> answers = new ArrayList<QuizAnswerFields>();
                ArrayList<OOWQuestionsFields> questions = quiz.OOWQuiz.OOWQuestions;

                // record all choice selections
                for (int i = 0; i < rows.size(); i++) {
                    RowDetail item = rows.get(i);
                    // Header and spacer rows are added too, but their selected flag stays false
                    // because the click listener ignores them, so only choice rows can mark a
                    // question answered.
                    selectAllItems.get(item.questionIndex).add(item.selected);
                }

                // check all questions have at least one answer
                int newQuestionIndex = -1;
                // Finds the first unanswered question in order; for three questions with only the
                // second left blank, newQuestionIndex becomes 1.
                for (int i = 0; i < questionCount; i++) {
                    boolean imageSelected = false;
                    for (boolean selected : selectAllItems.get(i)) {
                        if (selected) {
                            imageSelected = true;
                        }
                    }
                    if (!imageSelected) {
                        newQuestionIndex = i;
                        break;
                    }
                }

                if (newQuestionIndex >= 0) {
                    // a question has no answer selected. we cannot allow user to move on.
                    // display a warning dialog
                    final HoloDialog dialog = new HoloDialog(GARegistrationIdentityQuestionActivity.this);
                    // The message receives a one-based number, so question index 1 is shown as
                    // question 2.
                    dialog.setMessage(getString(R.string.registration_identity_question_dialog, newQuestionIndex + 1));
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
                    dialog.show();
                } else {
                    // all answers selected OK.
                    for (int i = 0; i < rows.size(); i++) {
                        RowDetail item = rows.get(i);
                        if (item.selected) {
                            // Each selected choice becomes one answer pairing the choice Id with
                            // its question Id; with one pick per question, three questions yield
                            // three answers.
                            answers.add(new QuizAnswerFields(
                                    questions.get(item.questionIndex).OOWChoices.get(item.choiceIndex).Id,
                                    questions.get(item.questionIndex).Id));
                        }
                    }
                    // The request also carries the quiz Id and session from the quiz loaded in
                    // onCreate.
                    OOWAnswerVerifyRequest request = new OOWAnswerVerifyRequest(answers, quiz.OOWQuiz.Id, quiz.Session);
                    GARegistrationIdentityQuestionActivity.this.showProgressDialog(R.string.dialog_validating_msg);
                    // The progress dialog stays up until onServiceResult hides it on either
                    // handled result code.
                    GARegistrationIdentityQuestionActivity.this.dataManager.verifyOowAnswer(GARegistrationIdentityQuestionActivity.this, request);
                }
            }
        });

        this.inflater = LayoutInflater.from(this);
        // The quiz must already be present in the data manager; its questions decide the row
        // layout and the timer length.
        this.quiz = this.dataManager.quiz;
        ArrayList<OOWQuestionsFields> questions = this.quiz.OOWQuiz.OOWQuestions;

        this.questionCount = questions.size();
        for (int i = 0; i < this.questionCount; i++) {
            if (questions.get(i).OOWChoices.size() > maxChoiceCount) {
                this.maxChoiceCount = questions.get(i).OOWChoices.size();
            }
        }

        // Only start the count down and build the list for one to three questions
        if( 0 == this.questionCount || 3 < this.questionCount)
        {
            return;
        }

        // One question is treated as the bonus question, with a 3 * 60 * 1000 = 180000 ms limit
        // and its own subtitle; two or three questions get 7 * 60 * 1000 = 420000 ms.
        if (this.questionCount == 1) {
            // bonus question
            this.startCountDown(3 * 60 * 1000L);
            // The listener is assigned right after the countdown starts, and its onFinish restarts
            // registration.
            this.countDownListener = this.bonusTimeoutListener;
            ((TextView) this.findViewById(R.id.txt_identity_question_subtitle)).setText(R.string.registration_identity_bonus_question_subtitle);
        } else {
            this.startCountDown(7 * 60 * 1000L);
            this.countDownListener = this.defaultTimeoutListener;
        }

        // Each question adds a type 0 header, one type 1 row per choice carrying its choice index,
        // and a type 2 spacer; two questions with 3 and 4 choices give 1+3+1+1+4+1 = 11 rows.
        this.rows.clear();
        questions = this.quiz.OOWQuiz.OOWQuestions;
        for (int i = 0; i < this.questionCount; i++) {
            // add question
            this.rows.add(new RowDetail(questions.get(i).Text, 0, i, -1));

            // add choices
            int idx = 0;
            for (OOWChoicesFields route : questions.get(i).OOWChoices) {
                this.rows.add(new RowDetail(route.Text, 1, i, idx));
                idx++;
            }

            // add empty line
            this.rows.add(new RowDetail(null, 2, i, -1));
        }

        // The adapter and click listener are attached only after rows is filled, since both read
        // it by position.
        this.listView = (ListView) findViewById(R.id.list_view);
        this.listView.setAdapter(new AnswerAdapter());
        this.listView.setOnItemClickListener(new MyOnItemClickListener());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.dataManager.removeListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Logs that the quiz was presented each time the activity starts, including a return from
        // the background.
        AppHelper.logEvent("registration.state.oowPresented", null);
    }

    @Override
    public final void onServiceResult(final int requestCode, final int resultCode, final Object data) {
        // Results are handled on the UI thread because the handler hides dialogs and starts
        // activities.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // request 11 is the answer verification; result 13 succeeded, 14 failed
                if (requestCode == 11) {
                    if (resultCode == 13) {
                        // store the client token
                        String clientToken = ((OOWAnswerVerifyResponse) data).ClientToken;
                        GARegistrationIdentityQuestionActivity.this.hideProgressDialog();
                        if (clientToken == null) {
                            // no client token yet: show the questions again
                            AppHelper.logEvent("registration.action.triggeredOOW", AppHelper.deviceTypeParams());

                            // A success without a token relaunches this same activity with
                            // CLEAR_TOP, which clears activities above any existing instance, and
                            // then finishes the current one.
                            Intent intent = new Intent(GARegistrationIdentityQuestionActivity.this, GARegistrationIdentityQuestionActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            GARegistrationIdentityQuestionActivity.this.startActivity(intent);
                            GARegistrationIdentityQuestionActivity.this.finishRegistration(null, false);
                        } else {
                            AppHelper.logEvent("registration.state.createAccountSucceeded", null);

                            // The token, the email collected earlier as user ID and the
                            // remember-device flag are set on the user state and the session
                            // before the state is saved to shared preferences.
                            UserState us = CoreServices.getUserState();
                            us.setClientToken(clientToken);
                            us.setUserID(dataManager.email);
                            us.setRememberDevice(true);
                            SessionManager.instance.clientToken = clientToken;
                            CoreServices.instance.userState.saveToSharedPreferences();

                            AppHelper.logEvent("registration.state.oowSucceeded", AppHelper.deviceTypeParams());
                            CoreServices.getUserState().setHasEverLoggedIn(true);
                            // The flow moves to the welcome screen only after the credentials are
                            // stored.
                            Intent intent = new Intent(GARegistrationIdentityQuestionActivity.this, GARegistrationWelcomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            GARegistrationIdentityQuestionActivity.this.startActivity(intent);
                            GARegistrationIdentityQuestionActivity.this.finishRegistration(null, false);
                        }
                    } else if (resultCode == 14) {
                        AppHelper.logEvent("registration.state.oowFailed", null);
                        AppHelper.logEvent("registration.state.failed", AppHelper.createSingleEntryMap("Reason", "Incorrect OOW Answers"));
                        GARegistrationIdentityQuestionActivity.this.hideProgressDialog();
                        GdcResponse resp = (GdcResponse) data;
                        // The failure response is passed on, together with the data manager, for
                        // the shared failure handling.
                        RegistrationOutcomes.handleQuizFailure(GARegistrationIdentityQuestionActivity.this, GARegistrationIdentityQuestionActivity.this.dataManager, null, resp);
                    }
                }
            }
        });
    }

    @Override
    public final void onBackPressed() {
        // Back does not call the superclass; it shows the exit warning, whose stop-timer callback
        // cancels this screen's countdown.
        RegistrationCommonUtil.showExitWarning(this, new RegistrationCommonUtil.StopTimerListener() {
            @Override
            public void onStopTimer() {
                GARegistrationIdentityQuestionActivity.this.cancelCountDown();
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * One list row: type 0 is a question header, 1 a selectable choice and 2 a blank spacer.
     * questionIndex ties every row to its question, and choiceIndex is the position within that
     * question's OOWChoices, or -1 for non-choice rows.
     */
    public final class RowDetail {
        public final String text;
        public final int type;
        /**
         * Only mutable field; the click listener toggles it, and getView and the Continue handler
         * read it.
         */
        public boolean selected;
        public final int questionIndex;
        public final int choiceIndex;

        public RowDetail(String text, int type, int questionIndex, int choiceIndex) {
            this.text = text;
            this.type = type;
            this.selected = false;
            this.questionIndex = questionIndex;
            this.choiceIndex = choiceIndex;
        }
    }

    /**
     * Adapts rows to the list with three view types, so recycled views are only offered to rows of
     * the same type.
     */
    public final class AnswerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, which the click listener relies on when bounds-checking
            // id against rows.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).type;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public boolean isEnabled(int position) {
            RowDetail item = rows.get(position);
            // Only choice rows can be clicked; headers and spacers are disabled.
            return item.type == 1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            View v = convertView;
            // A new view is inflated only when none is recycled; questions and choices share one
            // cell layout, while spacers use an empty one.
            if (v == null) {
                switch (type) {
                    case 0:
                        v = inflater.inflate(R.layout.item_identity_question_cell, parent, false);
                        break;
                    case 1:
                        v = inflater.inflate(R.layout.item_identity_question_cell, parent, false);
                        break;
                    case 2:
                        v = inflater.inflate(R.layout.item_identity_empty_cell, parent, false);
                        break;
                }
            }

            RowDetail item = rows.get(position);
            // Binding also runs for recycled views, so every choice row resets its style from its
            // selected flag; spacers need no binding.
            switch (type) {
                case 0:
                    ((TextView) v.findViewById(R.id.txt_select_item)).setText(item.text);
                    break;
                case 1:
                    ((TextView) v.findViewById(R.id.txt_select_item)).setText(item.text);
                    if (item.selected) {
                        applySelectedStyle(GARegistrationIdentityQuestionActivity.this, v);
                    } else {
                        applyDefaultStyle(GARegistrationIdentityQuestionActivity.this, v);
                    }
                    break;
            }
            return v;
        }
    }

    /**
     * Unselected look: hides the check image and uses the grey text style.
     */
    public static void applyDefaultStyle(GARegistrationIdentityQuestionActivity activity, View v) {
        v.findViewById(R.id.img_selected).setVisibility(View.INVISIBLE);
        ((TextView) v.findViewById(R.id.txt_select_item)).setTextAppearance(activity, R.style.TextSmallMedium_Grey);
    }

    /**
     * Selected look: shows the check image and sets the dark grey color after the bold appearance,
     * so that color takes precedence over whatever color the style applies.
     */
    public static void applySelectedStyle(GARegistrationIdentityQuestionActivity activity, View v) {
        v.findViewById(R.id.img_selected).setVisibility(View.VISIBLE);
        TextView txtItem = (TextView) v.findViewById(R.id.txt_select_item);
        txtItem.setTextAppearance(activity, R.style.TextSmallMedium_DarkGrey_Bold);
        txtItem.setTextColor(activity.getResources().getColor(R.color.gobank_dark_grey));
    }

    /**
     * Keeps at most one selected choice per question while still letting a tap clear the current
     * pick, which leaves the question unanswered.
     */
    public final class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
            if (id >= rows.size()) {
                return;
            }

            RowDetail item = rows.get(position);
            // Header and spacer rows carry choice index -1 and are ignored.
            if (item.choiceIndex == -1) {
                return;
            }

            // Toggle ( selected || !selected ) choice selection
            if (item.selected) {
                item.selected = false;
                // Selected to not selected case
                applyDefaultStyle(GARegistrationIdentityQuestionActivity.this, view);
            } else {
                // Not selected to selected case
                item.selected = true;
                applySelectedStyle(GARegistrationIdentityQuestionActivity.this, view);

                // Deselect other choices if they were selected already
                for (int i = 0; i < rows.size(); ++i) {
                    RowDetail otherItem = rows.get(i);
                    if (otherItem.questionIndex == item.questionIndex &&
                            otherItem.selected && otherItem.choiceIndex != item.choiceIndex) {
                        otherItem.selected = false;

                        // deselect previous choice selection
                        if (i >= parent.getFirstVisiblePosition() &&
                                i <= parent.getLastVisiblePosition()) {
                            // Child views are indexed from the first visible position, so adapter
                            // position i maps to child i minus getFirstVisiblePosition.
                            applyDefaultStyle(GARegistrationIdentityQuestionActivity.this,
                                    parent.getChildAt(i - parent.getFirstVisiblePosition()));
                        }
                    }
                }
            }
        }
    }
}
