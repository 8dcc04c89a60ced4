/*
 * Reply with a single boolean, hasFeatureName, beside the inherited status codes.
 */
package com.aldania.core.data.gdc;

public class ClientVersionResponse extends GdcResponse {
    public boolean hasFeatureName;
}
