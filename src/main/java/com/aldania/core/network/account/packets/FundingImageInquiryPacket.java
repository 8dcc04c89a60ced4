/*
 * Fetches the check images for one deposit transaction and keeps the parsed response, which
 * carries the image data. The constructor fixes the request URI and a file name keyed by
 * transaction and image type. getResponseString returns a redacted JSON copy in which each image's
 * data is swapped for a placeholder. getFundingImageInquiryResponse still returns the full parsed
 * object.
 */
package com.aldania.core.network.account.packets;

import app.analytics.AppHelper;

import com.aldania.core.data.gdc.CheckImageFields;
import com.aldania.core.data.gdc.FundingImageInquiryResponse;
import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;
import com.aldania.core.extension.Func;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public final class FundingImageInquiryPacket extends GdcPacket {
    private final int mImageType;
    private final String mImagePath;
    FundingImageInquiryResponse mResponse = null;

    public FundingImageInquiryPacket(SessionManager sessionManager, String transactionRefId, FundingImageTypeEnum imageType) {
        super(sessionManager);

        // This check comes after super because a constructor must call super first. A null type
        // fails here with a clear message instead of failing on value() below.
        if (imageType == null) {
            throw new NullPointerException("ImageType cannot be null.");
        }

        mImageType = imageType.value();
        // For example, transaction "T1" with type value 2 gives
        // "Account/Funding/CheckAccept/ImageInquiry/T1?ImageType=2".
        m_uri = "Account/Funding/CheckAccept/ImageInquiry/" + transactionRefId + "?ImageType=" + mImageType;
        mImagePath = createPath("check_image_data", transactionRefId, mImageType);
    }

    /**
     * Joins the parts with underscores and a fixed suffix. With the inputs above, the result is
     * "check_image_data_T1_2.check_image".
     */
    private String createPath(String base, String path, int type) {
        return new StringBuilder(base)
                .append("_")
                .append(path)
                .append("_")
                .append(type)
                .append(".check_image").toString();
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    /**
     * Returns the response string in a redacted form: the image is replaced with a placeholder.
     */
    @Override
    public synchronized String getResponseString() {

        // Before any reply arrives, this method returns an empty string.
        if (mResponse != null) {
            // A fresh object is built so that mResponse keeps its image data for
            // getFundingImageInquiryResponse.
            FundingImageInquiryResponse redacted = new FundingImageInquiryResponse();

            redacted.Errors = mResponse.Errors;
            redacted.Header = mResponse.Header;
            redacted.Response = mResponse.Response;

            // An empty or missing image list is logged, and the copy is left without Images
            // instead of failing.
            if (LptUtil.isNullOrEmpty(mResponse.Images)) {
                AppHelper.logException("Images field is empty", new NullPointerException("ERROR_MISSING_FIELD_IN_RESPONSE"));
            } else {
                redacted.Images = mResponse.Images.map(new Func<CheckImageFields, CheckImageFields>() {
                    @Override
                    public CheckImageFields apply(CheckImageFields checkImageFields) {
                        // Keeps the transaction key and face type so each entry stays
                        // identifiable; only the image data is replaced.
                        return new CheckImageFields(checkImageFields.RemoteDepositTransactionKey, checkImageFields.FaceType, "<MRDC Check Image Data>");
                    }
                }).toGDArray();
            }

            return mGson.toJson(redacted);
        }

        return "";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);

        mResponse = mGson.fromJson(response, FundingImageInquiryResponse.class);
        setGdcResponse(mResponse);
    }

    public FundingImageInquiryResponse getFundingImageInquiryResponse(){
        return mResponse;
    }

    public String getImageSavedFilePath() {
        return mImagePath;
    }
}
