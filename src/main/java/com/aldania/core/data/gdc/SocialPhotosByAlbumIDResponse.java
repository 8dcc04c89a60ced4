/*
 * Response that adds an array of SocialPhotoFields records to GdcResponse.
 */
package com.aldania.core.data.gdc;

public class SocialPhotosByAlbumIDResponse extends GdcResponse {

    public SocialPhotoFields[] Photos;
}
