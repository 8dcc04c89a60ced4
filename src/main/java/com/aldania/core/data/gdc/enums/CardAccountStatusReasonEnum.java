package com.aldania.core.data.gdc.enums;

public enum CardAccountStatusReasonEnum {
    // The reason of an account in good standing: bill pay stops when the bank sends no reason.
    None,
    LostStolen,
    ReturnMail
}
