package com.aldania.core.data.gdc.enums;

public enum CardAccountStatusReasonEnum {
    LostStolen,
    ReturnMail
}
