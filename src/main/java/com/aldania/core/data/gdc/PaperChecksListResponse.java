/*
 * Reply carrying a list of WrittenCheck entries in Checks.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class PaperChecksListResponse extends GdcResponse {
    public GDArray<WrittenCheck> Checks;
}
