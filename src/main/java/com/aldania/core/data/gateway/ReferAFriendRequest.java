/*
 * Request holding a referral's user key, first and last name, email, account status, account
 * identifier and device type as private fields. It can be filled at once through the
 * seven-argument constructor, or built empty and filled through the setters. The getters return
 * the stored values unchanged.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.enums.DeviceTypeEnum;

public class ReferAFriendRequest {
    private int webuserkey;
    private String firstname;
    private String lastname;
    private String email;
    private String accountStatus;
    private String accountIdentifier;
    /**
     * Holds the enum value itself rather than a numeric key, whatever the field name suggests.
     */
    private DeviceTypeEnum deviceTypeKey;

    /**
     * Parameters map by position: firstName and lastName go to the lowercase fields firstname and
     * lastname, and deviceType goes to deviceTypeKey.
     */
    public ReferAFriendRequest(int webuserkey, String firstName, String lastName, String email,
                               String accountStatus, String accountIdentifier, DeviceTypeEnum deviceType) {
        this.webuserkey = webuserkey;
        this.firstname = firstName;
        this.lastname = lastName;
        this.email = email;
        this.accountStatus = accountStatus;
        this.accountIdentifier = accountIdentifier;
        this.deviceTypeKey = deviceType;
    }

    /**
     * Leaves every reference field null and webuserkey at 0 until the setters run.
     */
    public ReferAFriendRequest() {
    }

    public String getAccountIdentifier() {
        return accountIdentifier;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public DeviceTypeEnum getDeviceTypeKey() {
        return deviceTypeKey;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public int getWebuserkey() {
        return webuserkey;
    }

    public void setAccountIdentifier(String accountIdentifier) {
        this.accountIdentifier = accountIdentifier;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setDeviceTypeKey(DeviceTypeEnum deviceTypeKey) {
        this.deviceTypeKey = deviceTypeKey;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setWebuserkey(int webuserkey) {
        this.webuserkey = webuserkey;
    }
}
