/*
 * Pairs one validation ID with the answer given for it.
 */
package com.aldania.core.data.gdc;

public class LoginValidateFields {
    public String ValidationID;
    public String ValidationAnswer;
}
