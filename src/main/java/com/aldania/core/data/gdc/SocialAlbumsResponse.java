/*
 * Response that adds an array of SocialAlbumFields records to GdcResponse.
 */
package com.aldania.core.data.gdc;

public class SocialAlbumsResponse extends GdcResponse {

    public SocialAlbumFields[] Albums;
}
