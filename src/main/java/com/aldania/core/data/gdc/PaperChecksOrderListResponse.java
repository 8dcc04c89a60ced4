/*
 * Reply carrying a list of WrittenCheckOrder entries in Orders.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class PaperChecksOrderListResponse extends GdcResponse {
    public GDArray<WrittenCheckOrder> Orders;
}
