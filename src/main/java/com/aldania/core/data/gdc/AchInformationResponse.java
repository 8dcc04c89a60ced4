/*
 * Reply with account and routing details and a Header carrying the MessageID.
 */
package com.aldania.core.data.gdc;

public class AchInformationResponse extends GdcResponse {
    public AchInformationFields AchInformation;
    public HeaderFields Header;
}
