/*
 * Wraps one TreatmentMessage, as held in UserProfileResponse.TreatmentInfo.
 */
package com.aldania.core.data.gdc;

public class TreatmentInfoMessage {
    public TreatmentMessage Message;
}
