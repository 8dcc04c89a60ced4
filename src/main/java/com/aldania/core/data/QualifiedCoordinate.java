/*
 * Extends the scaled GPS coordinate with an integer uncertainty and a source tag, one of
 * SOURCE_GPS, SOURCE_NETWORK or SOURCE_CELLSITE.
 */
package com.aldania.core.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class QualifiedCoordinate extends GPSCoordinate {

    public static final byte SOURCE_GPS = 0;
    public static final byte SOURCE_NETWORK = 1;
    public static final byte SOURCE_CELLSITE = 2;

    public byte source = SOURCE_GPS;

    public int uncertainty;

    public QualifiedCoordinate(int iLat, int iLon, int uncertainty) {
        super(iLat, iLon);
        this.source = SOURCE_GPS;
        this.uncertainty = uncertainty;
    }

    public QualifiedCoordinate(int iLat, int iLon, int uncertainty, byte source) {
        super(iLat, iLon);
        this.source = source;
        this.uncertainty = uncertainty;
    }

    public QualifiedCoordinate(double dLat, double dLon, float uncertainty) {
        super(dLat, dLon);
        this.source = SOURCE_GPS;
        // The float uncertainty is truncated, so 12.9 becomes 12.
        this.uncertainty = (int) uncertainty;
    }

    /**
     * The stream layout is latitude, longitude and uncertainty as three 4-byte ints with no source
     * byte, so a coordinate read back carries SOURCE_GPS whatever it was written with.
     */
    public static QualifiedCoordinate readFromStream(DataInputStream in)
            throws IOException {
        int iLat = in.readInt();
        int iLon = in.readInt();
        int uncertainty = in.readInt();

        return new QualifiedCoordinate(iLat, iLon, uncertainty);
    }

    public void writeQualifiedCoordinateToStream(DataOutputStream out) throws IOException {
        out.writeInt(latitude);
        out.writeInt(longitude);
        out.writeInt(uncertainty);
    }

    public String toString() {
        // Prints the scaled integers and the numeric source, for example 3712345,-12241941,12,0.
        return latitude + "," + longitude + "," + uncertainty + "," + (int) source;
    }
}
