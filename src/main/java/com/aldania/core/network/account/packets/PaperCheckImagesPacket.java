/*
 * Fetches the image of one written check over HTTP GET. The reply, which carries the image, is
 * parsed with Gson, kept in mResponse and stored as the packet's response. getResponseString
 * returns a copy with the image text replaced, and getImageSavedFilePath gives a file name built
 * from the check number and the image type.
 */
package com.aldania.core.network.account.packets;

import app.analytics.AppHelper;

import com.aldania.core.data.gdc.PaperCheckImagesResponse;
import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class PaperCheckImagesPacket extends GdcPacket
{
    private final int mImageType;
    private final String mImagePath;

    private PaperCheckImagesResponse mResponse;

    public PaperCheckImagesPacket(SessionManager session, String accountId, String checkNumber, FundingImageTypeEnum imageType, int sequenceNumber) {
        super(session);

        mImageType = imageType.value();
        m_uri = "Payment/WrittenCheck/ImageInquiry/" + accountId + "?CheckNumber=" + checkNumber + "&ImageType=" + mImageType;
        // For check "1001" and an image type value of 2, the name is
        // "paper_check_image_data_1001_2.paper_check_image".
        mImagePath = createPath("paper_check_image_data", checkNumber, mImageType);
    }

    private String createPath(String prefix, String checkNumber, int imageType){
        return prefix + "_" + checkNumber + "_" + imageType + "." + "paper_check_image";
    }

    @Override
    public synchronized String getResponseString() {
        if(mResponse != null){
            // to avoid logging image, replace it with a text.
            PaperCheckImagesResponse responseForLog = new PaperCheckImagesResponse();
            responseForLog.Errors = mResponse.Errors;
            responseForLog.Header = mResponse.Header;
            responseForLog.Response = mResponse.Response;
            //to mask image data for logging purpose
            if(LptUtil.isNullOrEmpty(mResponse.Image)){
                AppHelper.logException(
                        "Image field is empty", new NullPointerException("ERROR_MISSING_FIELD_IN_RESPONSE"));
            }else{
                responseForLog.Image = "<Paper Check Image Data>";
            }
            return mGson.toJson(responseForLog);
        }else{
            return "";
        }
    }

    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);

        PaperCheckImagesResponse paperCheckResponse = mGson.fromJson(responseString, PaperCheckImagesResponse.class);
        mResponse = paperCheckResponse;

        setGdcResponse(paperCheckResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    public String getImageSavedFilePath() {
        return mImagePath;
    }
}
