/*
 * Reply listing places as PlaceLocationFields in an ArrayList, with status codes.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class LocationResponse extends GdcResponse {
    public ArrayList<PlaceLocationFields> Locations;
}
