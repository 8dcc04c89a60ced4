package com.aldania.core.data.gdc;

public class SessionObjectFields {
    public String SessionToken;
    public String SessionCipher;
    /** Bit set of features under maintenance (see MaintenanceFlagsEnum). */
    public int MaintenanceFlags;
}
