package com.aldania.core.data.gateway;

import com.aldania.core.data.Money;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Travels in a Serializable list extra.
 */
public class ECashRetailer implements Serializable {
    /**
     * The brand keys the retailer list has a logo for (case-sensitive, as the server sends them).
     */
    private static final Set<String> BRANDS = new HashSet<>(Arrays.asList(
            "Bakers", "CityMarket", "cvs", "Dillons", "dollargen", "duane", "familydollar", "Food4Less",
            "FoodsCo", "FredMeyer", "Frys", "Gerbes", "Hannaford", "HEB", "JayC", "KingSoopers", "Kroger",
            "KumNGo", "KwikTrip", "Loves", "Marianos", "MetroMarket", "PayLess", "PicknSave", "Pilot", "QFC",
            "Ralphs", "riteaid", "RoyalFarms", "Ruler", "seveneleven", "Sheetz", "Smiths", "Speedway", "Tops",
            "walgreens", "walmart", "Weis", "WinnDixie"));

    public int retailerkey;
    public String retailername;
    public String brand;
    public Money fee;

    /**
     * False for null and for brands the app does not know.
     */
    public static boolean isRetailerBrand(String brand) {
        return brand != null && BRANDS.contains(brand);
    }
}
