/*
 * Stores GdcResponse objects unchanged: extract returns its argument, so setFromResponse caches
 * the response itself and get returns that same object.
 */
package com.aldania.core.network.policy;

import com.aldania.core.data.gdc.GdcResponse;

public final class GdcResponseCache<T extends GdcResponse> extends GdcCache<T, T>
{
    public GdcResponseCache(){super();}
    public GdcResponseCache(int forceCount){super(LONG);}
    // Short-lived cache that always fetches
    public GdcResponseCache(Object fetchNow){super(MICRO, true);}

    @Override
    public final T extract(T response)
    {
        return response;
    }
}
