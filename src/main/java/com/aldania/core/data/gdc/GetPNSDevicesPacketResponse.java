/*
 * Reply with no own fields; only the inherited status codes are read.
 */
package com.aldania.core.data.gdc;

public class GetPNSDevicesPacketResponse extends GdcResponse {
}
