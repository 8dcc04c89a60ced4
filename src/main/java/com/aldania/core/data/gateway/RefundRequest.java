/*
 * Request giving a refund's mailing name and address; every field comes from the single
 * constructor.
 */
package com.aldania.core.data.gateway;

public class RefundRequest {
    public String firstname;
    public String lastname;
    public String address1;
    public String address2;
    public String city;
    public String state;
    public String zipcode;

    /**
     * Takes all seven fields in declaration order; swapping two String arguments compiles but
     * misplaces the data.
     */
    public RefundRequest(String firstname, String lastname, String address1, String address2, String city, String state, String zipcode) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.zipcode = zipcode;
    }
}
