/*
 * Request wrapper whose only content is a single PayeeFields2 payee record.
 */
package com.aldania.core.data.gdc;

public class AddPayeeRequest {

    public PayeeFields2 PayeeInfo;
}
