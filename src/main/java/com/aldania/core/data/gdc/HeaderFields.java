package com.aldania.core.data.gdc;

/**
 * Response header; MessageID is the key for decrypting the response's encrypted fields.
 */
public class HeaderFields {
    public String MessageID;
}
