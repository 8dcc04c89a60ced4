/*
 * Response with a boxed, nullable Boolean mobile flag and an integer status code.
 */
package com.aldania.core.data.gdc;

public class IsMobileCheckResponse extends GdcResponse {

    public Boolean IsMobile;
    public int AuthentifyStatusCode;
}
