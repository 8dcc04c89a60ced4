package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;

/**
 * One face of a deposited check image; Data holds the image as Base64.
 */
public class CheckImageFields {
    public String RemoteDepositTransactionKey;
    public FundingImageTypeEnum FaceType;
    public String Data;

    public CheckImageFields(String remoteDepositTransactionKey, FundingImageTypeEnum faceType, String data) {
        this.RemoteDepositTransactionKey = remoteDepositTransactionKey;
        this.FaceType = faceType;
        this.Data = data;
    }
}
