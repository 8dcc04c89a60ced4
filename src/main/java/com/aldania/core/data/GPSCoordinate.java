/*
 * Holds a latitude/longitude pair as fixed-point integers in units of 1/GPS_MULTIPLIER degree, so
 * a stored 3712345 means 37.12345 degrees. Values come in as degrees through the double
 * constructor, or as raw integers from the int constructor or a DataInputStream. They go out as
 * degrees, as a Maps LatLng, or as two raw ints on a DataOutputStream. The stream layout is
 * latitude then longitude as two 4-byte ints, and readGPSCoordinateFromStream reads exactly what
 * writeToStream writes.
 */
package com.aldania.core.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Immutable GPS coordinate.
 */
public class GPSCoordinate implements Serializable {
    private static final long serialVersionUID = 7551431614212787479L;

    /**
     * GPS coordinates are stored as integers scaled by this factor.
     * Divide by this number to get the coordinate in degrees.
     */
    public static final int GPS_MULTIPLIER = 100000;
    public final int latitude;
    public final int longitude;

    public GPSCoordinate(int latitude, int longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static GPSCoordinate readGPSCoordinateFromStream(DataInputStream in)
            throws IOException {
        int iLat = in.readInt();
        int iLon = in.readInt();

        return new GPSCoordinate(iLat, iLon);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;

        if (!(other instanceof GPSCoordinate)) return false;

        GPSCoordinate o2 = (GPSCoordinate) other;
        // Equality is on the scaled integers, so two degree values that truncate to the same
        // integer compare equal.
        return (this.latitude == o2.latitude && this.longitude == o2.longitude);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + (int) (this.latitude ^ (this.latitude >>> 32));
        result = 37 * result + (int) (this.longitude ^ (this.longitude >>> 32));
        return result;
    }

    public void writeToStream(DataOutputStream out) throws IOException {
        out.writeInt(latitude);
        out.writeInt(longitude);
    }

    public GPSCoordinate(double latitude, double longitude) {
        // The cast truncates toward zero: -122.419418 degrees gives -12241941.8, which is stored
        // as -12241941, so anything finer than one unit is lost.
        this.latitude = (int) (latitude * GPS_MULTIPLIER);
        this.longitude = (int) (longitude * GPS_MULTIPLIER);
    }

    public double getDoubleLatitude() {
        return (double) latitude / (double) GPS_MULTIPLIER;
    }

    public double getDoubleLongitude() {
        return (double) longitude / (double) GPS_MULTIPLIER;
    }

    public boolean isValid() {
        // A zero in either component reads as not set, so a point exactly on the equator or prime
        // meridian also reports false.
        return ((latitude != 0) && (longitude != 0));
    }

    public LatLng toLatLng() {
        return new LatLng(latitude / (double) GPS_MULTIPLIER, longitude / (double) GPS_MULTIPLIER);
    }

}
