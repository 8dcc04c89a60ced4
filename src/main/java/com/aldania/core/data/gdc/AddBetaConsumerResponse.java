/*
 * Response type that adds nothing to the fields inherited from GdcResponse.
 */
package com.aldania.core.data.gdc;

public class AddBetaConsumerResponse extends GdcResponse {
}
