/*
 * Sign-up reply whose IsMobilePhone is a Boolean and so may be null.
 */
package com.aldania.core.data.gdc;

public class SignUpRegistrationResponse extends GdcResponse {
    public Boolean IsMobilePhone;
}
