/*
 * Keeps one cached value with the time it was stored, and shouldFetch decides when to fetch it
 * again. A subclass supplies extract, which turns a response of type T into the stored value E,
 * and setFromResponse stores that value with the current time. Each instance adds itself to
 * CoreServices.instance.caches when built, so that instance must exist first.
 */
package com.aldania.core.network.policy;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.service.CoreServices;

public abstract class GdcCache<E, T extends GdcResponse> implements Cacheable
{
    public static final long MICRO  = 1000 * 60 *  3;
    public static final long SHORT  = 1000 * 60 *  7;
    public static final long LONG   = 1000 * 60 * 60;

    private final long _cachePeriod;
    private long _timestamp;
    protected E _cached;

    public boolean forceFetch = false;

    public GdcCache(){this(SHORT);}

    public GdcCache(long cachePeriod)
    {
        _cachePeriod = cachePeriod;
        expire();
        CoreServices.instance.caches.add(this);
    }

    public GdcCache(long cachePeriod, boolean fetchNow)
    {
        _cachePeriod = cachePeriod;
        expire();
        forceFetch = fetchNow;
        CoreServices.instance.caches.add(this);
    }

    @Override
    public void expire()
    {
        _cached = null;
        _timestamp = 0;
    }

    public void setFromData(E data)
    {
        _cached = data;
        _timestamp = System.currentTimeMillis();
    }

    public abstract E extract(T response);

    public E get()
    {
        return _cached;
    }

    public void setFromResponse(T response)
    {
        setFromData(extract(response));
    }

    public boolean shouldFetch()
    {
        if (_cached == null || forceFetch)
            return true;
        long now = System.currentTimeMillis();
        // A value is stale only once strictly more than the period has passed. With SHORT (420000
        // ms) and a timestamp of 1000000, now = 1420000 gives false and now = 1420001 gives true.
        return (now - _cachePeriod > _timestamp);
    }

    // Replaces the cached data without refreshing the timestamp
    public void update(E data)
    {
        _cached = data;
    }
}
