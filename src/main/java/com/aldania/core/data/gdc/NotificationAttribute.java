/*
 * Attribute entry of the kind listed in NotificationRequest.AttributeValues.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.NotificationAttributeTypeEnum;

/**
 * One named value filled into a notification template.
 */
public class NotificationAttribute {
    public int ValueType;
    public int ValueFormat;
    public NotificationAttributeTypeEnum AttributeToken;
    public String Value;

    /**
     * Sets only the two int codes; AttributeToken and Value stay null until they are assigned.
     */
    public NotificationAttribute(int valueType, int valueFormat) {
        this.ValueType = valueType;
        this.ValueFormat = valueFormat;
    }
}
