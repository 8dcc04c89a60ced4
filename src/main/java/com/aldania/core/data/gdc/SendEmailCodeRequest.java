package com.aldania.core.data.gdc;

/** The e-mail code request under the name its callers use. */
public class SendEmailCodeRequest extends EmailCodeSendRequest {
}
