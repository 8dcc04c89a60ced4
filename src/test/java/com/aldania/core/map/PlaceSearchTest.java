/*
 * Drives the ATM and reload-store map and its list screen against the shared bank. The map is
 * reached from the dashboard's ATM tile, and the list from the map's bottom text. Map tests
 * install the maps module first and then pan its map, tap legend items, markers and balloons to
 * check which places the bank returns and how they are drawn. List tests type a city or zip into
 * the title bar's search, pick the first suggestion from the zip database, and read back the rows,
 * the legend filter and the empty-result layout.
 */
package com.aldania.core.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.activity.map2.PlaceSearchResultActivity;
import com.aldania.core.data.gdc.PlaceLocationFields;
import com.aldania.core.extension.HoloDialog;
import com.google.android.gms.maps.model.LatLng;
import com.solretix.greendot.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import device.MapsModule;

/** The ATM and reload map and its place search by city or zip. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    /** From the dashboard's ATM tile to the map; Play services' own dialog tells they are missing. */
    private static PlaceMap2Activity openMap() {
        // Fine location is granted before login, so the location checks in the dashboard and the
        // map find the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity dashboard = StartScreens.logIn();
        // The dashboard's own permission request goes to the system; it is not the map.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        Activity map = StartScreens.tapCell(dashboard, R.id.layout_dashboard_find_atm);
        assertEquals(PlaceMap2Activity.class, map.getClass());
        assertTrue(StartScreens.visibleTexts(map.getWindow().getDecorView()).contains(map.getString(R.string.find_atm_title)));
        // The dialog is dismissed only if one is showing, so later calls to latestDialog() return
        // the dialogs the tests open themselves.
        if (StartScreens.latestDialog() != null) {
            StartScreens.latestDialog().dismiss();
        }
        return (PlaceMap2Activity) map;
    }

    /** The map's list (the maps module is missing here unless a test installs its stand-in). */
    private static PlaceSearchResultActivity openList() {
        // The map's bottom text is the way to its list, so every list test goes through the
        // dashboard and the map first.
        return (PlaceSearchResultActivity) StartScreens.tap(openMap(), R.id.txt_of_bottom);
    }

    @Test
    public void theMapShowsTheBanksPlacesAroundItsCentreAndAMarkersBalloonGivesDirections() throws Exception {
        // The module is installed before the map opens, so the map created in openMap() is the one
        // MapsModule.map pans and inspects.
        MapsModule.install();
        PlaceMap2Activity map = openMap();
        // No location fix comes (Play services are missing): after ten seconds the map asks for a place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        List<String> texts = StartScreens.visibleTexts(StartScreens.latestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(map.getString(R.string.place_input_zip)));
        StartScreens.latestDialog().dismiss();

        MapsModule.map.pan(new LatLng(47.61, -122.34));
        // Each pan moves the map's centre, and the test waits for the next response before reading
        // titles. Only one place lies near the first centre, so the list has an order that can be
        // checked.
        StartScreens.awaitNext(map);
        assertEquals(List.of("Pike Market ATM"), MapsModule.map.titles());
        MapsModule.map.pan(new LatLng(41.885, -87.63));
        StartScreens.awaitNext(map);
        // Two places come back around the second centre, in no fixed order, so they are compared
        // as sets.
        assertEquals(Set.of("Loop ATM", "Lakeshore Pharmacy"), new HashSet<>(MapsModule.map.titles()));
        // The two legend icons tell place kinds apart: the store uses item 2's marker, and below
        // the ATM uses item 1's.
        assertEquals(R.drawable.ic_map_marker_item_2, MapsModule.map.icon("Lakeshore Pharmacy"));

        // Legend item 1 toggles the ATMs. One tap leaves only the store, and a second tap brings
        // the ATMs back before item 2 hides the stores.
        StartScreens.tap(map, R.id.map_legend_item_1);
        assertEquals(List.of("Lakeshore Pharmacy"), MapsModule.map.titles());
        StartScreens.tap(map, R.id.map_legend_item_1);
        StartScreens.tap(map, R.id.map_legend_item_2);
        assertEquals(List.of("Loop ATM"), MapsModule.map.titles());
        assertEquals(R.drawable.ic_map_marker_item_1, MapsModule.map.icon("Loop ATM"));

        View balloon = MapsModule.map.tapMarker("Loop ATM");
        assertEquals(List.of("Loop ATM", "100 W Randolph St"), List.of(
                ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString(),
                ((TextView) balloon.findViewById(R.id.balloon_item_snippet)).getText().toString()));
        MapsModule.map.tapBalloon();
        HoloDialog place = (HoloDialog) StartScreens.latestDialog();
        texts = StartScreens.visibleTexts(place.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Loop ATM") && texts.contains("100 W Randolph St")
                && texts.contains(map.getString(R.string.get_directions)));
        place.positiveButton.performClick();
        Intent directions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The directions link carries the place's street address as the destination, with each
        // space encoded as "+".
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=100+W+Randolph+St", directions.getDataString());
    }

    /** Types into the title bar's search field and picks the first suggestion of the zip database. */
    private static List<String> search(PlaceSearchResultActivity list, String typed) {
        // The header's right button opens the search field, which has to be showing before text is
        // typed into it.
        StartScreens.tap(list, R.id.layout_header_right_btn);
        list.searchField.setText(typed);
        // The adapter's query runs here on the test thread instead of through the field's
        // background filter, so the suggestions are ready at once.
        Cursor suggestions = list.autoCompleteAdapter.runQueryOnBackgroundThread(typed);
        list.autoCompleteAdapter.changeCursor(suggestions);
        // The first suggestion is taken. Its string form replaces the typed text, as a picked
        // suggestion would.
        suggestions.moveToFirst();
        list.searchField.setText(list.autoCompleteAdapter.convertToString(suggestions));
        // The field's click listener is called directly for position 0, and the null views are
        // passed as they stand. The wait that follows lets the place search against the bank
        // complete before the visible texts are read.
        list.searchField.getOnItemClickListener().onItemClick(null, null, 0, 0);
        StartScreens.awaitNext(list);
        return StartScreens.visibleTexts(list.getWindow().getDecorView());
    }

    @Test
    public void aZipShowsItsAtmsAndReloadStoresAndTheFilterHidesTheStores() {
        PlaceSearchResultActivity list = openList();

        List<String> texts = search(list, "60601");

        assertTrue(texts.toString(), texts.contains("Loop ATM") && texts.contains("100 W Randolph St"));
        assertTrue(texts.toString(), texts.contains("Lakeshore Pharmacy"));
        // Zip 60601 gives only the places around the second map centre, so the place near the
        // first centre must be absent.
        assertTrue(texts.toString(), !texts.contains("Pike Market ATM"));

        StartScreens.tap(list, R.id.map_legend_item_2);
        // After the legend tap only the list view's texts are read, so the legend's own labels
        // cannot affect the check.
        texts = StartScreens.visibleTexts(list.listView);
        assertTrue(texts.toString(), texts.contains("Loop ATM") && !texts.contains("Lakeshore Pharmacy"));
    }

    /** A place tapped in the list opens the map with its balloon, among the search's places. */
    @Test
    public void aPlaceTappedInTheListShowsOnTheMap() throws Exception {
        MapsModule.install();
        PlaceSearchResultActivity list = openList();
        search(list, "60601");
        int row = 0;
        // The rows are scanned until one's Name matches, because the bank's order of the 60601
        // places is not fixed.
        while (!"Loop ATM".equals(((PlaceLocationFields) list.listView.getItemAtPosition(row)).Name)) {
            row++;
        }
        // The row index is passed as both the position and the id of the click.
        list.listView.performItemClick(list.listView.getChildAt(row), row, row);

        Activity map = StartScreens.awaitNext(list);
        // The message shows which screen came up instead, if the tap did not open the map.
        assertEquals(StartScreens.describe(map), PlaceMap2Activity.class, map.getClass());
        // The wait lets the map place its markers for the search's places before the titles are
        // read.
        StartScreens.settle(2000);
        assertTrue(MapsModule.map.titles().toString(), MapsModule.map.titles().contains("Loop ATM"));
        // A tap on the balloon opens the place dialog, whose texts confirm that it belongs to the
        // tapped row.
        MapsModule.map.tapBalloon();  // its balloon shows: a tap opens the place
        List<String> texts = StartScreens.visibleTexts(StartScreens.latestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Loop ATM") && texts.contains("100 W Randolph St"));
    }

    @Test
    public void aCityPicksItsPlacesAndAZipWithoutPlacesShowsNoResult() {
        PlaceSearchResultActivity list = openList();

        List<String> texts = search(list, "Seattle");
        assertTrue(texts.toString(), texts.contains("Pike Market ATM") && !texts.contains("Loop ATM"));

        // Zip 10001 has no places at the bank, so the list hides and the no-result layout shows.
        search(list, "10001");
        assertEquals(View.GONE, list.listView.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.near_search_no_result_layout).getVisibility());
    }
}
