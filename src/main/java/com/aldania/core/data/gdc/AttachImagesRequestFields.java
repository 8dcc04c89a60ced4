/*
 * Request pairing one context ID with an array of image IDs to attach to it.
 */
package com.aldania.core.data.gdc;

public class AttachImagesRequestFields {

    public String ContextID;
    public String[] ImageIDs;
}
