/*
 * Reply with a single primitive flag, Reported, which defaults to false.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcResponse;

/**
 * GDC reply (PascalCase).
 */
public class CheckCardReplaceStatusResponse extends GdcResponse {
    public boolean Reported;
}
