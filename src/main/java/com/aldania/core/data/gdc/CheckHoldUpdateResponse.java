/*
 * Reply with no own fields; callers read only the inherited status codes.
 */
package com.aldania.core.data.gdc;

public class CheckHoldUpdateResponse extends GdcResponse {
}
