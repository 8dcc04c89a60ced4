/*
 * Shows a multiple-choice quiz taken from the registration manager, lets the user pick one choice
 * per question, and submits the picked answers to the gateway. populateQuiz flattens the quiz into
 * the rows list of question, answer and divider entries; the adapter renders that list and the
 * click listener changes it. onContinueClick builds the request from the rows marked selected, and
 * the reply arrives in onServiceResult. A reply with no questions ends the quiz and routes onward
 * by registration status, while a reply with questions starts a bonus round rebuilt from the
 * manager's quiz. The listener added in onCreate is removed in onDestroy.
 */
package com.aldania.core.activity.registration;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.data.gateway.OowQuiz;
import com.aldania.core.data.gateway.OowQuizAnswer;
import com.aldania.core.data.gateway.RegisterCardOOWResponse;
import com.aldania.core.data.gateway.RegisterOOWRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ProgressLine;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.RegisterOOWPacket;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegisterOOWActivity extends RegistrationSubmitBaseActivity
{
    /**
     * Flat list with one entry per question heading, one per choice and a divider between
     * questions; list positions index straight into it.
     */
    public final ArrayList<RowDetail> rows = new ArrayList<>();
    public QuestionAnswerAdapter adapter;
    /**
     * Set to true once a reply carries another quiz; it picks the subtitle and the analytics event
     * names, and no shown code resets it.
     */
    public boolean isBonusQuiz = false;
    public Button continueButton;
    public OowQuiz quiz;
    /**
     * Continue is enabled only when the number of selected rows equals this count.
     */
    public int questionCount;
    /**
     * Computed once in onCreate and sent with every submission.
     */
    public String deviceFingerprint;
    public TextView detailText;
    public LayoutInflater inflater;
    public ListView listView;

    @Override
    public final boolean shouldShowHeader()
    {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_register_oow, 4);

        deviceFingerprint = LptUtil.getDeviceFingerprint(this);

        // Registers this activity so onServiceResult receives the gateway replies.
        GatewayAPIManager.getInstance().addListener(this);

        ProgressLine progressBar = findViewById(R.id.progress_indicator);

        // Winback sign-ups hide the progress line; other sign-ups show it with one of two argument
        // pairs, chosen by whether mobile verification is needed.
        if(RegistrationV2Manager.getInstance().signUpResponse.iswinback)
        {
            progressBar.setVisibility(View.GONE);
        }
        else
        {
            progressBar.setVisibility(View.VISIBLE);
            if (RegistrationV2Manager.getInstance().needsMobileVerification())
                progressBar.setProgress(this, 4, 3);
            else
                progressBar.setProgress(this, 3, 2);
        }

        // These four views and the inflater must be assigned before populateQuiz runs, because it
        // uses each of them.
        continueButton = findViewById(R.id.btn_oow_continue);
        inflater = LayoutInflater.from(this);

        detailText = findViewById(R.id.oow_detail_txt);
        listView = findViewById(R.id.list_view);
        populateQuiz();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        GatewayAPIManager.getInstance().removeListener(this);
    }

    public void onContinueClick(View view)
    {
        // Each submit attempt is logged under a different event for the first round and the bonus
        // round.
        if(isBonusQuiz)
            AppHelper.logEventWithDeviceId("regV2.action.regOOWBonusQuizSubmitTried", null);
        else
            AppHelper.logEventWithDeviceId("regV2.action.regOOWFirstQuizSubmitTried", null);
        showProgressDialog(R.string.dialog_submitting);
        RegisterOOWRequest req = new RegisterOOWRequest();
        req.quizid = quiz.quizid;
        req.registrationtoken = RegistrationV2Manager.getInstance().signUpResponse.registrationtoken;
        req.devicefingerprint = deviceFingerprint;
        // Only answer rows can be selected, so each selected row maps to one (questionid,
        // choiceid) pair through its questionIndex and choiceIndex. For example, a row with
        // questionIndex 0 and choiceIndex 1 sends question 0's id with the id of its second
        // choice.
        ArrayList<OowQuizAnswer> answers = new ArrayList<>();
        for (RowDetail row : rows)
        {
            if (row.isSelected)
                answers.add(new OowQuizAnswer(quiz.oowquestions.get(row.questionIndex).questionid, quiz.oowquestions.get(row.questionIndex).oowchoices.get(row.choiceIndex).choiceid));
        }
        req.quizanswers = answers;
        // The risk override is sent only when the sign-up is flagged issuperfunnelperso and the
        // value is non-empty; otherwise the request field stays unset.
        String riskOverride = RegistrationV2Manager.getInstance().signUpResponse.riskoverride;
        if (RegistrationV2Manager.getInstance().signUpResponse.issuperfunnelperso && !LptUtil.isNullOrEmpty(riskOverride))
            req.riskoverride = riskOverride;
        GatewayAPIManager manager = GatewayAPIManager.getInstance();
        // Sent while holding the manager's lock. 130 and 131 are the codes that onServiceResult
        // handles as the success and failure replies.
        synchronized (manager)
        {
            manager.sendRequest(this, new RegisterOOWPacket(req), 130, 131, manager.networkCallback);
        }
    }

    @Override
    public final void onServiceResult(final int category, final int code, final Object obj)
    {
        super.onServiceResult(category, code, obj);
        // The reply is handled inside runOnUiThread so that dialogs and views are changed on the
        // main thread; only category 201 is acted on.
        runOnUiThread(() -> {
            if (category == 201)
            {
                switch (code)
                {
                    case 130:
                        hideProgressDialog();
                        RegisterCardOOWResponse response = (RegisterCardOOWResponse) obj;
                        // A reply with no quiz or an empty question list ends quizzing. Registered
                        // winback users go to CreateUserActivity, other registered users go to
                        // submitRegistration(false), and restricted or declined users go to
                        // CIPNegativeActivity. Any other status shows dialog 3801 and logs the
                        // resolved card status as the error code.
                        if(response.oowquiz == null || LptUtil.isNullOrEmpty(response.oowquiz.oowquestions))
                        {
                            if (RegistrationV2Manager.getInstance().isRegistered())
                            {
                                if (RegistrationV2Manager.getInstance().signUpResponse.iswinback)
                                {
                                    launchActivity(CreateUserActivity.class);
                                    finish();
                                }
                                else
                                    submitRegistration(false);
                                return;
                            }
                            else if (RegistrationV2Manager.getInstance().isRestrictedOrDeclined())
                            {
                                launchActivity(CIPNegativeActivity.class);
                                finish();
                                return;
                            }
                            else
                            {
                                showDialogById(3801);
                                String errorCode = String.valueOf(RegistrationV2Manager.getInstance().resolveRegisterCardStatus().getValue());
                                Map<String, String> props = new HashMap<>();
                                props.put("context.prop.server_errorcode", errorCode);
                                AppHelper.logEventWithDeviceId("regV2.state.regOOWFailed", props);
                                return;
                            }
                        }
                        else
                        {
                            // A reply that carries questions starts the bonus round. populateQuiz
                            // reloads the quiz from the manager, not from this response object.
                            isBonusQuiz = true;
                            populateQuiz();
                        }
                        break;

                    case 131:
                        hideProgressDialog();
                        showDialogById(3801);
                        // On the failure code, the error codes are taken from the GdcResponse and
                        // logged with the failed event.
                        String errorCode = GdcResponse.getErrorCodesString((GdcResponse)obj);
                        Map<String, String> props = new HashMap<>();
                        props.put("context.prop.server_errorcode", errorCode);
                        AppHelper.logEventWithDeviceId("regV2.state.regOOWFailed", props);
                        break;
                }
            }
        });
    }

    /**
     * Disables continue until every question has an answer. With zero questions it returns before
     * the rows are rebuilt, so the list keeps whatever it showed before.
     */
    public final void populateQuiz()
    {
        continueButton.setEnabled(false);
        quiz = RegistrationV2Manager.getInstance().oowQuiz;
        questionCount = quiz.oowquestions.size();
        if (questionCount == 0)
            return;

        if (isBonusQuiz)
        {
            AppHelper.logEventWithDeviceId("regV2.state.regOOWBonusShown", null);
            detailText.setText(R.string.oow_bonus_subtitle);
        }
        else
        {
            AppHelper.logEventWithDeviceId("regV2.state.regOOWShown", null);
            detailText.setText(R.string.oow_subtitle);
        }

        // Clearing the rows makes the bonus round replace the first round's rows and selections
        // instead of adding to them.
        rows.clear();
        ArrayList<OowQuiz.OowQuestion> questions = quiz.oowquestions;
        for (int i = 0; i < questionCount; i++)
        {
            // Example: two questions with three choices each give Q0, A0, A1, A2, divider, Q1, A0,
            // A1, A2, which is 9 rows. No divider follows the last question. Question and divider
            // rows carry choiceIndex -1.
            rows.add(new RowDetail(questions.get(i).text, ItemViewType.QUESTION, i, -1));

            int j = 0;
            for (OowQuiz.OowChoice choice : questions.get(i).oowchoices) {
                rows.add(new RowDetail(choice.text, ItemViewType.ANSWER, i, j++));
            }

            if (i < questionCount - 1)
                rows.add(new RowDetail(null, ItemViewType.DIVIDER, i, -1));
        }
        adapter = new QuestionAnswerAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MyOnItemClickListener());

        if (listView == null || adapter == null)
        {
            return;
        }

        // Give the list its full content height so the surrounding ScrollView handles scrolling.
        int totalHeight = 0;
        // Builds a fresh view for each position and measures it with size 0 in unspecified mode,
        // then sums the measured heights to get the full list height.
        for (int i = 0; i < adapter.getCount(); i++)
        {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            listItem.getViewTreeObserver();
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);

        ScrollView scrollView = findViewById(R.id.scroll_view);
        // Scrolls back to the top so a new round starts at its first question.
        scrollView.smoothScrollTo(0, 0);
    }

    public final class MyOnItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // getItemId returns the position, so this guard rejects positions beyond the rows
            // list.
            if (id >= rows.size())
                return;

            RowDetail row = rows.get(position);
            // Only answer rows have a choiceIndex other than -1; headings and dividers are ignored
            // here as well as being disabled in the adapter.
            if (row.choiceIndex == -1)
                return;

            row.isSelected = true;
            ImageView checkIcon = view.findViewById(R.id.img_selected);
            checkIcon.setImageResource(R.drawable.ic_item_checked);
            // Deselects any other selected choice of the same question, so each question keeps at
            // most one selection. Rows on screen get their icon reset through a child index
            // relative to the first visible position. Off-screen rows pick up their state when
            // getView binds them again.
            for (int i = 0; i < rows.size(); i++)
            {
                RowDetail detail = rows.get(i);
                if (detail.questionIndex == row.questionIndex)
                {
                    if (detail.isSelected)
                    {
                        if (detail.choiceIndex != row.choiceIndex)
                        {
                            detail.isSelected = false;
                            if (i >= parent.getFirstVisiblePosition() && i <= parent.getLastVisiblePosition())
                            {
                                View viewNeedChange = parent.getChildAt(i - parent.getFirstVisiblePosition());
                                checkIcon = viewNeedChange.findViewById(R.id.img_selected);
                                checkIcon.setImageResource(R.drawable.ic_item_unchecked);
                            }
                        }
                    }
                }
            }

            // With one selection per question, this counts answered questions. For example, 3
            // questions with 2 answered gives 2, which differs from 3, so continue stays disabled.
            int selectedQuestions = 0;
            for (RowDetail detail : rows)
            {
                if (detail.isSelected)
                    selectedQuestions++;
            }

            if (selectedQuestions != questionCount)
                continueButton.setEnabled(false);
            else
                continueButton.setEnabled(true);
        }
    }

    /**
     * Row type codes returned by getItemViewType; the values 0 to 2 fit the declared view type
     * count of 3.
     */
    final class ItemViewType
    {
        static final int QUESTION = 0;
        static final int ANSWER = 1;
        static final int DIVIDER = 2;
    }

    /**
     * Only isSelected changes after construction; the text and the indices are fixed when
     * populateQuiz builds the row.
     */
    public final class RowDetail
    {
        public final String text;
        public final int type;
        public boolean isSelected;
        public final int questionIndex;
        public final int choiceIndex;

        public RowDetail(String text, int type, int questionIndex, int choiceIndex)
        {
            this.text = text;
            this.type = type;
            this.isSelected = false;
            this.questionIndex = questionIndex;
            this.choiceIndex = choiceIndex;
        }
    }

    public final class QuestionAnswerAdapter extends BaseAdapter
    {
        @Override
        public int getItemViewType(int position)
        {
            return rows.get(position).type;
        }

        @Override
        public int getViewTypeCount()
        {
            return 3;
        }

        @Override
        public boolean isEnabled(int position)
        {
            // Only answer rows are clickable; question and divider rows are disabled.
            return getItemViewType(position) == ItemViewType.ANSWER;
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            int type = getItemViewType(position);
            View view = convertView;
            // A recycled view is reused only for rows of the same type, so a new view is inflated
            // by type only when none is passed in.
            if (view == null)
            {
                switch (type)
                {
                    case ItemViewType.QUESTION:
                        view = inflater.inflate(R.layout.item_oow_question_cell, parent, false);
                        break;
                    case ItemViewType.ANSWER:
                        view = inflater.inflate(R.layout.item_oow_answer_cell, parent, false);
                        break;
                    case ItemViewType.DIVIDER:
                        view = inflater.inflate(R.layout.item_oow_divider_cell, parent, false);
                        break;
                }
            }

            RowDetail item = rows.get(position);
            // Divider rows need no binding; question rows get their text, and answer rows get
            // their text plus a check icon.
            switch (type)
            {
                case ItemViewType.QUESTION:
                {
                    TextView txt = view.findViewById(R.id.txt_select_item);
                    txt.setText(item.text);
                    break;
                }

                case ItemViewType.ANSWER:
                {
                    TextView txt = view.findViewById(R.id.txt_select_item);
                    txt.setText(item.text);
                    // Both icon states are set because a recycled view may still show the previous
                    // row's state.
                    if (item.isSelected)
                        ((ImageView) view.findViewById(R.id.img_selected)).setImageResource(R.drawable.ic_item_checked);
                    else
                        ((ImageView) view.findViewById(R.id.img_selected)).setImageResource(R.drawable.ic_item_unchecked);
                    break;
                }
            }
            return view;
        }

        @Override
        public int getCount()
        {
            return rows.size();
        }

        @Override
        public Object getItem(int pos)
        {
            return rows.get(pos);
        }

        @Override
        public long getItemId(int pos)
        {
            // The id equals the position, which the click listener's bounds guard relies on.
            return pos;
        }
    }

    /**
     * Dialog 3801 cannot be cancelled, and its button sends the user back through
     * goToValidateCard; any other id shows the generic error message.
     */
    @Override
    public final Dialog createDialog(int id)
    {
        Dialog holoDialog;
        switch (id)
        {
            case 3801:
                holoDialog = HoloDialog.createNonCancelableDialog(this,
                        getString(R.string.generic_error_msg), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v) {
                                RegistrationV2Manager.getInstance().goToValidateCard(RegisterOOWActivity.this);
                            }
                        });
                holoDialog.setCancelable(false);
                break;

            default:
                holoDialog = HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
                break;
        }
        return holoDialog;
    }
}
