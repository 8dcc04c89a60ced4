/*
 * Mutable request holding a user ID, first and last name, and a product code that the constructor
 * presets.
 */
package com.aldania.core.data.gdc;

public class AddBetaConsumerRequest {

    public AddBetaConsumerRequest ()
    {
        ProductCode = "5468";
    }
    public String UserID;
    public String ProductCode;
    public String LastName;
    public String FirstName;
}
