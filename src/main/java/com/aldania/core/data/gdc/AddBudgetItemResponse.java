/*
 * Reply with no fields beyond the status and error codes of GdcResponse.
 */
package com.aldania.core.data.gdc;

public class AddBudgetItemResponse extends GdcResponse {
}
