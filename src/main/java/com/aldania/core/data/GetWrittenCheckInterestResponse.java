/*
 * GDC reply carrying one boxed flag, IsInterested, which may be null.
 */
package com.aldania.core.data;

import com.aldania.core.data.gdc.GdcResponse;

public class GetWrittenCheckInterestResponse extends GdcResponse {
    public Boolean IsInterested;
}
