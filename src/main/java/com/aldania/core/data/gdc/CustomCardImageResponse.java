/*
 * Response that adds a card key and a card design image string to GdcResponse.
 */
package com.aldania.core.data.gdc;

public class CustomCardImageResponse extends GdcResponse
{
    public String CardKey;
    public String CardDesignImage;
}
