/*
 * Request body naming an account ID and the check number to pre-approve.
 */
package com.aldania.core.data.gdc;

public class PaperCheckPreApproveRequest {
    public String AccountId;
    public String CheckNumber;
}
