package com.aldania.core.data.gdc;

/**
 * An ATM (LocationType 1) or reload (LocationType 2) location. hashCode is also used as the id
 * of a location passed between the map screens, so it depends only on the values.
 */
public class PlaceLocationFields {
    public static class Address {
        public String Line1;
    }

    public String Name;
    public int LocationType;
    public Address Address;
    public Double Latitude;
    public Double Longitude;

    @Override
    public int hashCode() {
        int hash = 1;
        hash = hash * 31 + (Name == null ? 0 : Name.hashCode());
        hash = hash * 31 + LocationType;
        hash = hash * 31 + (Address == null || Address.Line1 == null ? 0 : Address.Line1.hashCode());
        hash = hash * 31 + (Latitude == null ? 0 : Latitude.hashCode());
        hash = hash * 31 + (Longitude == null ? 0 : Longitude.hashCode());
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlaceLocationFields)) {
            return false;
        }
        PlaceLocationFields other = (PlaceLocationFields) o;
        return LocationType == other.LocationType
                && java.util.Objects.equals(Name, other.Name)
                && java.util.Objects.equals(Address == null ? null : Address.Line1,
                        other.Address == null ? null : other.Address.Line1)
                && java.util.Objects.equals(Latitude, other.Latitude)
                && java.util.Objects.equals(Longitude, other.Longitude);
    }
}
