/*
 * A Copyable with no fields whose copy returns a fresh empty instance, never this one.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.Copyable;

public class LocationFields implements Copyable<LocationFields> {
    @Override
    public LocationFields copy() {
        return new LocationFields();
    }
}
