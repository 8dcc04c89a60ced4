/*
 * Reply type that declares no fields of its own beyond GdcResponse.
 */
package com.aldania.core.data.gdc;

public class PaperChecksStatusResponse extends GdcResponse {
}
