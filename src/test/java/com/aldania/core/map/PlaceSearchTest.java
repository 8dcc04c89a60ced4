package com.aldania.core.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.activity.map2.PlaceSearchResultActivity;
import com.solretix.greendot.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The ATM and reload map (U1) and its place search by city or zip (U2). */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    /** From the dashboard's ATM tile to the map, then to its list (Play services are missing here). */
    private static PlaceSearchResultActivity openList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity dashboard = StartScreens.logIn();
        // The dashboard's own permission request goes to the system; it is not the map.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        Activity map = StartScreens.tapCell(dashboard, R.id.layout_dashboard_find_atm);
        assertEquals(PlaceMap2Activity.class, map.getClass());
        assertTrue(StartScreens.visibleTexts(map.getWindow().getDecorView()).contains(map.getString(R.string.find_atm_title)));
        if (StartScreens.latestDialog() != null) {
            StartScreens.latestDialog().dismiss();
        }
        return (PlaceSearchResultActivity) StartScreens.tap(map, R.id.txt_of_bottom);
    }

    /** Types into the title bar's search field and picks the first suggestion of the zip database. */
    private static List<String> search(PlaceSearchResultActivity list, String typed) {
        StartScreens.tap(list, R.id.layout_header_right_btn);
        list.searchField.setText(typed);
        Cursor suggestions = list.autoCompleteAdapter.runQueryOnBackgroundThread(typed);
        list.autoCompleteAdapter.changeCursor(suggestions);
        suggestions.moveToFirst();
        list.searchField.setText(list.autoCompleteAdapter.convertToString(suggestions));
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
        assertTrue(texts.toString(), !texts.contains("Pike Market ATM"));

        StartScreens.tap(list, R.id.map_legend_item_2);
        texts = StartScreens.visibleTexts(list.listView);
        assertTrue(texts.toString(), texts.contains("Loop ATM") && !texts.contains("Lakeshore Pharmacy"));
    }

    @Test
    public void aCityPicksItsPlacesAndAZipWithoutPlacesShowsNoResult() {
        PlaceSearchResultActivity list = openList();

        List<String> texts = search(list, "Seattle");
        assertTrue(texts.toString(), texts.contains("Pike Market ATM") && !texts.contains("Loop ATM"));

        search(list, "10001");
        assertEquals(View.GONE, list.listView.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.near_search_no_result_layout).getVisibility());
    }
}
