/*
 * Reply type that declares no fields beyond those of GdcResponse.
 */
package com.aldania.core.data.gdc;

public class PaperCheckPreApproveResponse extends GdcResponse {
}
