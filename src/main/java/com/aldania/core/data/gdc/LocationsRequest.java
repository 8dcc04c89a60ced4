/*
 * Location search query: a type, optional coordinates and radius, and city, state and zip; the
 * boxed numbers may be null.
 */
package com.aldania.core.data.gdc;

public class LocationsRequest {
    public String SearchType;
    public Double Latitude;
    public Double Longitude;
    public Integer Radius;
    public String City;
    public String State;
    public String Zip;
}
