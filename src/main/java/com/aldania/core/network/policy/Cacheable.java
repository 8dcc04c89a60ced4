package com.aldania.core.network.policy;

/**
 * A cache that CoreServices can expire, for example when the session ends.
 */
public interface Cacheable
{
    void expire();
}
