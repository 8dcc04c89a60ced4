package bankserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bankserver.BankServer.Reply;

/**
 * The bank stand-in's ATM and reload locator: the places of seed.json "locations", answered by
 * zip, by city and state, or within the radius (miles) of a point, and by type (1 ATM, 2 reload,
 * anything else both). Open before log-in, as the app's map is.
 */
final class LocationsApi
{
    static final class Place
    {
        String Name, Line1, City, State, Zip;
        int LocationType;
        double Latitude, Longitude;
    }

    private LocationsApi()
    {
    }

    /** The answer for the locator path, or null when the path is not it. */
    static Reply route(List<Place> places, String path, String query)
    {
        if (!path.replaceFirst("^v[23]/rest/", "").equals("Locator/Locations"))
        {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&"))
        {
            String[] kv = pair.split("=", 2);
            params.put(kv[0].toLowerCase(), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        int type = Integer.parseInt(params.getOrDefault("type", "0"));
        double radius = Double.parseDouble(params.getOrDefault("radius", "10"));
        String zip = params.get("zip"), city = params.get("city"), state = params.get("state");
        Gson gson = new Gson();
        JsonArray found = new JsonArray();
        for (Place place : places)
        {
            boolean near = zip != null ? zip.equals(place.Zip)
                : city != null ? city.equalsIgnoreCase(place.City) && (state == null || state.equalsIgnoreCase(place.State))
                : params.containsKey("latitude") && params.containsKey("longitude")
                    && miles(Double.parseDouble(params.get("latitude")), Double.parseDouble(params.get("longitude")),
                        place.Latitude, place.Longitude) <= radius;
            if (near && (type != 1 && type != 2 || type == place.LocationType))
            {
                JsonObject location = gson.toJsonTree(place).getAsJsonObject();
                JsonObject address = new JsonObject();
                address.addProperty("Line1", place.Line1);
                location.add("Address", address);
                found.add(location);
            }
        }
        JsonObject json = BankServer.success();
        json.add("Locations", found);
        return new Reply(200, json);
    }

    /** The great-circle distance in miles. */
    static double miles(double lat1, double lng1, double lat2, double lng2)
    {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(a));
    }
}
