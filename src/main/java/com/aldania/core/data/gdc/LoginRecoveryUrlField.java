/*
 * A key/value pair of strings, with accessor methods returning each field unchanged.
 */
package com.aldania.core.data.gdc;

public class LoginRecoveryUrlField {
    public String Key;
    public String Value;

    public String Key() {
        return this.Key;
    }

    public String Value() {
        return this.Value;
    }
}
