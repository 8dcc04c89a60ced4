/*
 * Runs after a security question update succeeds and narrows UserDataManager.securityQuestions to
 * the chosen question. It reads the cached full list from GetAllSecurityQuestionsPacket, wraps it
 * in GDIterable, filters it with a predicate that matches questionId, and stores the result as a
 * new GDArray, so the manager's list is replaced rather than edited.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SecurityQuestionFields;
import com.aldania.core.extension.Filterable;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.GDIterable;
import com.aldania.core.extension.Pred;
import com.aldania.core.network.user.packets.GetAllSecurityQuestionsPacket;

final class UpdateSecurityQuestionCallback extends DataManager.SuccessCallback {
    public final UserDataManager manager;
    public final int questionId;

    public UpdateSecurityQuestionCallback(UserDataManager manager, int questionId) {
        this.manager = manager;
        this.questionId = questionId;
    }

    /**
     * Replaces securityQuestions with the cached full question list filtered to questionId. The
     * response body is not read.
     */
    @Override
    public boolean isSuccessful(GdcResponse response) {
        GDArray<SecurityQuestionFields> challenges = GetAllSecurityQuestionsPacket.cache.get();
        Pred<SecurityQuestionFields> pred = new Pred<SecurityQuestionFields>() {
            @Override public boolean test(SecurityQuestionFields question) {
                // Every entry whose QuestionID equals questionId passes, so an id absent from the
                // cache yields no matches.
                return question.QuestionID() == questionId;
            }
        };
        GDIterable<SecurityQuestionFields> iterable = new GDIterable<SecurityQuestionFields>(challenges);
        manager.securityQuestions = new GDIterable<SecurityQuestionFields>(
                new Filterable<SecurityQuestionFields>(iterable, pred)).toGDArray();
        return true;
    }
}
