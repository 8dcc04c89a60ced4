/*
 * Request body whose only field is a UserID string.
 */
package com.aldania.core.data.gdc;

public class EmailUpdateRequest {
    public String UserID;
}
