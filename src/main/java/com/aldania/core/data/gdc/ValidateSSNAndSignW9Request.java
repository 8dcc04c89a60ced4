/*
 * Request body carrying one ssn string that is fixed at construction; its field name is lowercase.
 */
package com.aldania.core.data.gdc;

public class ValidateSSNAndSignW9Request {
    public final String ssn;

    public ValidateSSNAndSignW9Request(String ssn) {
        this.ssn = ssn;
    }
}
