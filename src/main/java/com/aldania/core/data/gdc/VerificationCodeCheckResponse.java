package com.aldania.core.data.gdc;

/** The same answer as GetVerificationStatusResponse. */
public class VerificationCodeCheckResponse extends GetVerificationStatusResponse {
}
