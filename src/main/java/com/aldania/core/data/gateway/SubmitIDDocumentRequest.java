package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.enums.DocumentType;
import com.aldania.core.data.gdc.enums.DocumentVerificationType;

/**
 * frontimage and backimage are names of app-private files; the packet streams them into the body.
 */
public class SubmitIDDocumentRequest {
    public String frontimage;
    public String backimage;
    public String countrycode;
    public DocumentType documenttype;
    public DocumentVerificationType verificationtype;
}
