/*
 * Request body with an account token, int notification type and language codes, attribute values
 * and customer contacts.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class NotificationRequest {
    public String AccountToken;
    public int NotificationTypeToken;
    public int Language;
    public boolean IsRuleEvaluated;
    public ArrayList<NotificationAttribute> AttributeValues;
    public ArrayList<CustomerContact> Contacts;
}
