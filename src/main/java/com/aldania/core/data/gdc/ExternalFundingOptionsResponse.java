/*
 * Reply listing stored funding cards, with a Header carrying the MessageID.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class ExternalFundingOptionsResponse extends GdcResponse {
    public ArrayList<ExternalCardFields> StoredCards;
    public HeaderFields Header;
}
