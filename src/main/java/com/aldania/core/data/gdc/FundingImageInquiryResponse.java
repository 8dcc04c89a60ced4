/*
 * Reply with check image faces, each in Base64, plus the accompanying Header.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class FundingImageInquiryResponse extends GdcResponse {
    public HeaderFields Header;
    public GDArray<CheckImageFields> Images;
}
