package com.aldania.core.data.gdc;

public class PaperCheckImagesResponse extends GdcResponse {
    public HeaderFields Header;
    /** The check image as Base64. */
    public String Image;
}
