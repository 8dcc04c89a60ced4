/*
 * Reply with one external account and a Header carrying its MessageID.
 */
package com.aldania.core.data.gdc;

public class ExternalAccountResponse extends GdcResponse {
    public ExternalAccount ExternalAccountInformation;
    public HeaderFields Header;
}
