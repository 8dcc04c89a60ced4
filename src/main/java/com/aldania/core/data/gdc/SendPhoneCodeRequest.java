package com.aldania.core.data.gdc;

/** The phone code request under the name its callers use. */
public class SendPhoneCodeRequest extends PhoneCodeSendRequest {
}
