package com.aldania.core.data;

import com.aldania.core.data.gdc.GdcResponse;

/**
 * OrderResponseStatus 1 means the order was placed.
 */
public class OrderPaperChecksResponse extends GdcResponse {
    public Integer OrderResponseStatus;
}
