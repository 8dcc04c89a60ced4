package com.aldania.core.data;

/**
 * A phone or e-mail contact from the device address book. Type is the contact method: 3 phone,
 * 2 e-mail. Id is the provider's row id as a string.
 */
public class P2PContact {
    public String Id;
    public String Name;
    public String Destination;
    public int Type;

    /**
     * The empty placeholder row; every field stays unset.
     */
    public P2PContact() {
    }

    public P2PContact(String id, String name, String destination, int type) {
        this.Id = id;
        this.Name = name;
        this.Destination = destination;
        this.Type = type;
    }
}
