/*
 * Handles the reply to an out-of-wallet answer check for the wrapped RegistrationDataManager. On
 * success it stores any bonus quiz on the manager and finishes login through completeLogin. On
 * failure it clears the manager's quiz.
 */
package com.aldania.core.managers;

import com.google.gson.Gson;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.OOWAnswerVerifyResponse;
import com.aldania.core.data.gdc.QuizFields;

class OowAnswerCallback implements DataManager.NetworkCallback {
    @Override
    public boolean isSuccessful(GdcResponse gdcResponse) {
        // The cast relies on this callback being paired with an OOWAnswerVerifyPacket, as
        // verifyOowAnswer does.
        OOWAnswerVerifyResponse response = (OOWAnswerVerifyResponse) gdcResponse;
        if (response.BonusQuiz == null) {
            manager.quiz = null;
        } else {
            // Convert the bonus quiz into a regular quiz via a JSON round trip
            Gson gson = manager.sessionManager.gson;
            String quizString = gson.toJson(response.BonusQuiz);
            manager.quiz = gson.fromJson(quizString, QuizFields.class);
            // OOWQuiz is copied by hand after the round trip. The quiz is set before
            // completeLogin, and reset does not clear quiz, so it outlives the login.
            manager.quiz.OOWQuiz = response.BonusQuiz.BonusQuiz;
        }
        RegistrationDataManager.completeLogin(manager, response.ClientToken, response.ConsumerProfileKey);
        return true;
    }

    @Override
    public void onFailure(GdcResponse gdcResponse) {
        manager.quiz = null;
    }

    public final RegistrationDataManager manager;

    public OowAnswerCallback(RegistrationDataManager manager) {
        this.manager = manager;
    }
}
