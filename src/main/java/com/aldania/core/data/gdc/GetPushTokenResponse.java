/*
 * Reply with no own fields beyond the Response block and Errors.
 */
package com.aldania.core.data.gdc;

public class GetPushTokenResponse extends GdcResponse {
}
