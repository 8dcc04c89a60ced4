package com.aldania.core.data.gateway;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.ImageFormat;

/**
 * frontimage and backimage are names of app-private files; the packet streams them into the body.
 */
public class SubmitDepositCheckRequest {
    public String deviceid;
    public String frontimage;
    public String backimage;
    public Money checkamount;
    public ImageFormat imageformat;
    public String latitude;
    public String longitude;
}
