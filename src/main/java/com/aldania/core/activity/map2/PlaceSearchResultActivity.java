/*
 * Lists places from the shared LocationsDataManager, keeping only the types the two filter flags
 * allow, and sorts them by distance from a coordinate passed in the intent, or by name when there
 * is none. handleIntent reads that coordinate and the flags, registers the activity as a manager
 * listener and issues a copy of the manager's last request. While isLoading is set, updateViews
 * shows the loading view. onServiceResult clears the flag on the UI thread and rebuilds the list
 * through updateList, which refills both locations and the adapter's items. Title-bar searches
 * fetch with a request parsed from the chosen suggestion. Tapping a row or the bottom link opens
 * PlaceMap2Activity.
 */
package com.aldania.core.activity.map2;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseListActivity;
import com.aldania.core.activity.utils.PlaceAutoCompleteCursorAdapter;
import com.aldania.core.data.GPSCoordinate;
import com.aldania.core.data.gdc.PlaceLocationFields;
import com.aldania.core.data.gdc.LocationsRequest;
import com.aldania.core.extension.LptInstantAutoCompleteTextView;
import com.aldania.core.extension.SearchTitleBar;
import com.aldania.core.managers.LocationsDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PlaceSearchResultActivity extends BaseListActivity {
    /**
     * Filtered and sorted snapshot built by updateList. It is also the list handed to the
     * ArrayAdapter constructor, so it sets the row count, while getView reads adapter.items, so
     * both lists must hold the same entries.
     */
    public final ArrayList<PlaceLocationFields> locations = new ArrayList<>();
    public NearSearchListAdapter adapter;
    public View noResultLayout, loadingView;
    public ListView listView;
    /**
     * Set true when a fetch is issued and cleared by onServiceResult; while it is true,
     * updateViews shows the loading view and does not rebuild the list.
     */
    public boolean isLoading;
    public LocationsDataManager locationsManager;
    public LayoutInflater inflater;
    public LptInstantAutoCompleteTextView searchField;
    public PlaceAutoCompleteCursorAdapter autoCompleteAdapter;
    public LinearLayout atmFilterLayout, reloadFilterLayout;
    public ToggleButton atmToggle, reloadToggle;
    public TextView atmFilterText, reloadFilterText;
    /**
     * Stays null until an intent carries both coordinate extras. A later intent without them
     * leaves the earlier value in place. When set, it selects the distance sort and turns on the
     * distance and direction labels in each row.
     */
    public GPSCoordinate userLocation = null;
    public final NameComparator nameComparator = new NameComparator();
    public final LocationComparator locationComparator = new LocationComparator();
    /**
     * Read from the intent in handleIntent, where it defaults to true. It is returned by
     * isSessionRequired and passed on to every map activity launch.
     */
    public boolean sessionRequired = false;

    /**
     * atmEnabled keeps entries with LocationType 1 and reloadEnabled keeps those with LocationType
     * 2; updateList drops entries of any other type whatever the flags say.
     */
    public boolean atmEnabled = true;
    public boolean reloadEnabled = true;
    /**
     * Set by cursorToStringListener from the chosen suggestion. It is parsed as LocationsRequest
     * JSON when a search starts.
     */
    public String suggestIntentData;
    /**
     * True while the title bar is in search mode, so the first back press leaves search mode
     * instead of closing the activity.
     */
    public boolean searchActive = false;

    /**
     * Caches the four row views; getView stores it as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    public static final class ViewHolder {
        public final TextView nameView, addressView, distanceView;
        public final View directionView;

        public ViewHolder(View v) {
            nameView = v.findViewById(R.id.av_txt_near_search_place_name);
            addressView = v.findViewById(R.id.av_txt_near_search_place_address);
            distanceView = v.findViewById(R.id.av_txt_near_search_place_distance);
            directionView = v.findViewById(R.id.av_txt_near_search_place_direction);
        }
    }

    /**
     * Orders by Name ignoring case. When either argument is null it returns -1 or 1, so null
     * entries end up after non-null ones. Name itself must not be null.
     */
    public final class NameComparator implements Comparator {
        @Override
        public final int compare(Object object1, Object object2) {
            PlaceLocationFields locationFields1 = (PlaceLocationFields) object1;
            PlaceLocationFields locationFields2 = (PlaceLocationFields) object2;

            if (locationFields2 == null) return -1;
            if (locationFields1 == null) return 1;

            return locationFields1.Name.compareToIgnoreCase(locationFields2.Name);
        }
    }

    /**
     * Ascending by distance from userLocation, with ties broken by name ignoring case.
     * userLocation must be set before sorting, and updateList does this. Example: a place 800 away
     * sorts before one 1200 away, and two at equal distance fall back to alphabetical order.
     */
    public static final class LocationComparator implements Comparator {
        public GPSCoordinate userLocation;
        @Override
        public final int compare(Object object1, Object object2) {
            PlaceLocationFields locationFields1 = (PlaceLocationFields) object1;
            PlaceLocationFields locationFields2 = (PlaceLocationFields) object2;

            GPSCoordinate locationCoordinate1 = new GPSCoordinate(locationFields1.Latitude, locationFields1.Longitude);
            GPSCoordinate locationCoordinate2 = new GPSCoordinate(locationFields2.Latitude, locationFields2.Longitude);

            Double distance1 = LptUtil.distanceBetween(userLocation.toLatLng(), locationCoordinate1.toLatLng());
            Double distance2 = LptUtil.distanceBetween(userLocation.toLatLng(), locationCoordinate2.toLatLng());

            int order = distance1.compareTo(distance2);
            if (order != 0) return order;
            else return locationFields1.Name.compareToIgnoreCase(locationFields2.Name);
        }
    }

    public final class NearSearchListAdapter extends ArrayAdapter<PlaceLocationFields> {
        public final ArrayList<PlaceLocationFields> items = new ArrayList<>();
        /**
         * Maps the eight compass labels built in getView to drawables, and is used only when the
         * row's direction view is an ImageView.
         */
        public final HashMap<String, Integer> directionIcons = new HashMap<>(8);

        public NearSearchListAdapter(Context context, ArrayList<PlaceLocationFields> locations) {
            super(context, R.layout.item_atm_search_result_layout, locations);

            // A null list leaves items empty, and the base ArrayAdapter still receives whatever
            // was passed.
            if (locations != null) {
                items.clear();
                items.addAll(locations);
            }

            directionIcons.put("E", R.drawable.ic_map_direction_e);
            directionIcons.put("N", R.drawable.ic_map_direction_n);
            directionIcons.put("NE", R.drawable.ic_map_direction_ne);
            directionIcons.put("NW", R.drawable.ic_map_direction_nw);
            directionIcons.put("S", R.drawable.ic_map_direction_s);
            directionIcons.put("SE", R.drawable.ic_map_direction_se);
            directionIcons.put("SW", R.drawable.ic_map_direction_sw);
            directionIcons.put("W", R.drawable.ic_map_direction_w);
        }

        @NonNull
        @Override
        public final View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;

            // Inflates and tags a holder only for a new row; recycled rows reuse the holder stored
            // in their tag.
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.item_atm_search_result_layout, parent, false);
                holder = new ViewHolder(v);
                v.setTag(holder);
            }
            else holder = (ViewHolder) v.getTag();

            PlaceLocationFields info = items.get(position);
            {
                // Collapses runs of whitespace to one space after trimming, so "  Main   St "
                // shows as "Main St".
                holder.nameView.setText(info.Name.trim().replaceAll("\\s+", " "));
                String addressLine = info.Address.Line1;
                holder.addressView.setText(addressLine);
                // Without a user coordinate, no distance or direction can be computed, so both
                // views are hidden for this row.
                if (userLocation == null) {
                    holder.distanceView.setVisibility(View.GONE);
                    holder.directionView.setVisibility(View.GONE);
                } else {
                    GPSCoordinate locationCoordinate = new GPSCoordinate(info.Latitude, info.Longitude);
                    Context appContext = getContext();
                    GPSCoordinate myPosition = userLocation;

                    // Miles for US networks (and one carrier/device combination), kilometres elsewhere
                    TelephonyManager telephonyManager = (TelephonyManager) appContext.getApplicationContext()
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    String countryIso = telephonyManager.getNetworkCountryIso();
                    String operatorAndModel = telephonyManager.getNetworkOperatorName() + " " + Build.MODEL;
                    // Miles are used when the network country is US or the operator name plus
                    // device model matches the listed pair, ignoring case; every other case uses
                    // kilometres.
                    boolean useMiles = (countryIso != null && countryIso.equalsIgnoreCase("US"))
                            || (operatorAndModel != null && operatorAndModel.equalsIgnoreCase("metropcs huawei-m860"));

                    String distanceStr;
                    if (myPosition != null) {
                        // Converts the raw distance to miles or kilometres by dividing by 1609 or
                        // 1000. Example: 2414 with miles gives 1.5, shown as "1.5 miles".
                        double distance = LptUtil.distanceBetween(myPosition.toLatLng(), locationCoordinate.toLatLng())
                                / (useMiles ? 1609.0 : 1000.0);
                        // Below 0.1 units the label is "nearby". Below 1.05 it uses the singular
                        // "mile", because %.1f rounds values such as 1.04 to "1.0". From 1.05
                        // upward it uses "miles". Kilometres read "km" in both branches.
                        if (distance < 0.1) distanceStr = "nearby";
                        else if (distance < 1.05) {
                            if (useMiles) distanceStr = String.format(Locale.US, "%.1f mile", distance);
                            else distanceStr = String.format(Locale.US, "%.1f km", distance);
                        }
                        else if (useMiles) distanceStr = String.format(Locale.US, "%.1f miles", distance);
                        else distanceStr = String.format(Locale.US, "%.1f km", distance);
                    }
                    else distanceStr = "";

                    if (distanceStr.length() != 0) {
                        holder.distanceView.setVisibility(View.VISIBLE);
                        holder.distanceView.setText(distanceStr);

                        // A direction arrow is shown only for places far enough to get a numeric
                        // distance; "nearby" rows hide it.
                        if (!distanceStr.equalsIgnoreCase("nearby")) {
                            String eDir = "E";
                            String seDir = "SE";
                            String sDir = "S";
                            String swDir = "SW";
                            String wDir = "W";
                            String nwDir = "NW";
                            String nDir = "N";
                            String neDir = "NE";

                            GPSCoordinate origin = userLocation;
                            String directionStr = "";

                            if (origin != null) {
                                // Treats the longitude difference as x and the latitude difference
                                // as y, in raw degrees, so atan2 gives the angle counter-clockwise
                                // from east, in the range -π to π.
                                double dx = locationCoordinate.longitude - origin.longitude;
                                double dy = locationCoordinate.latitude - origin.latitude;

                                double angle = Math.atan2(dy, dx);

                                final double pi_8 = Math.PI / 8.0;
                                final double pi3_8 = 3.0 * pi_8;
                                final double pi5_8 = 5.0 * pi_8;
                                final double pi7_8 = 7.0 * pi_8;

                                // Splits the circle into eight π/4-wide sectors centred on the
                                // compass points. Example: dx = 1 and dy = 1 give π/4 ≈ 0.785,
                                // which lies between π/8 ≈ 0.393 and 3π/8 ≈ 1.178, so the label is
                                // NE. West is the only sector that wraps around ±π, so it needs an
                                // or-test.
                                if (angle < pi_8 && angle > -pi_8) directionStr = eDir;
                                else if (angle < pi3_8 && angle > pi_8) directionStr = neDir;
                                else if (angle < pi5_8 && angle > pi3_8) directionStr = nDir;
                                else if (angle < pi7_8 && angle > pi5_8) directionStr = nwDir;
                                else if (angle < -pi7_8 || angle > pi7_8) directionStr = wDir;
                                else if (angle < -pi5_8 && angle > -pi7_8) directionStr = swDir;
                                else if (angle < -pi3_8 && angle > -pi5_8) directionStr = sDir;
                                else if (angle < -pi_8 && angle > -pi3_8) directionStr = seDir;
                            }

                            // The row layout may supply either an ImageView, which gets the
                            // matching icon, or a TextView, which gets the label. The visibility
                            // is reset here because a recycled row may have hidden the view.
                            if (holder.directionView instanceof ImageView)
                                ((ImageView) holder.directionView).setImageResource(directionIcons.get(directionStr));
                            else if (holder.directionView instanceof TextView)
                                ((TextView) holder.directionView).setText(directionStr);
                            holder.directionView.setVisibility(View.VISIBLE);
                        }
                        else holder.directionView.setVisibility(View.GONE);
                    }
                    else {
                        holder.distanceView.setText("");
                        holder.directionView.setVisibility(View.GONE);
                    }
                }
            }

            // Styles are set on every bind because rows are recycled. LocationType 2 gets the
            // reload styles, and every other type gets the ATM styles.
            holder.nameView.setTextAppearance(getContext(), info.LocationType == 2 ? R.style.ReloadStyle : R.style.ATMStyle);
            holder.addressView.setTextAppearance(getContext(), info.LocationType == 2 ? R.style.ReloadDetailStyle : R.style.ATMDetailStyle);
            return v;
        }
    }

    /**
     * Replaces userLocation only when both extras exist, so the 0 defaults are never actually
     * used.
     */
    private void setUserLocation(Intent intent) {
        if (intent.hasExtra("com.aldania.core.place.latitude") &&
                intent.hasExtra("com.aldania.core.place.longitude")) {
            double latitude = intent.getDoubleExtra("com.aldania.core.place.latitude", 0);
            double longitude = intent.getDoubleExtra("com.aldania.core.place.longitude", 0);
            userLocation = new GPSCoordinate(latitude, longitude);
        }
    }

    /**
     * Sets the location and filter flags first so the later updateViews filters and sorts with
     * them. The listener is then re-registered and the last request is re-issued as a separate
     * copy.
     */
    public final void handleIntent(Intent intent) {
        setUserLocation(intent);

        atmEnabled = intent.getBooleanExtra("intent_extra_atm_enabled", true);
        reloadEnabled = intent.getBooleanExtra("intent_extra_reload_enabled", true);

        // Drops the registration left by an earlier intent before registering again, since
        // onNewIntent calls this method repeatedly.
        if (locationsManager != null) locationsManager.removeListener(this);
        locationsManager = LocationsDataManager.getInstance();
        locationsManager.addListener(this);
        sessionRequired = intent.getBooleanExtra("intent_extra_is_session_required", true);
        // The Gson round trip creates a new LocationsRequest rather than reusing the manager's
        // object. When lastRequest is null, toJson gives "null" and fromJson returns null, so no
        // fetch starts.
        LocationsRequest request = locationsManager == null ? null : SessionManager.instance.gson.fromJson(SessionManager.instance.gson.toJson(locationsManager.lastRequest), LocationsRequest.class);

        if (request != null) {
            isLoading = true;
            this.locationsManager.fetchLocations(this, request);
        }

        // Fills the search field from the extra and simulates a tap on the title bar's right
        // button. It then closes the suggestion dropdown that setting the text would otherwise
        // leave open.
        if (intent.hasExtra("intent_extra_search_city_zip")) {
            searchField.setText(intent.getStringExtra("intent_extra_search_city_zip"));
            titleBar.getRightButton().callOnClick();
            // Hide the quick results dropdown right after start search
            searchField.dismissDropDown();
        }

        // Refreshes the list display; does not pull data.
        updateViews();
    }

    /**
     * Rebuilds from the manager's full list on every call, so flipping a filter re-filters locally
     * without a new fetch. An empty manager list leaves both lists empty. The adapter must already
     * exist, as onCreate ensures.
     */
    public final void updateList() {
        this.locations.clear();
        List<PlaceLocationFields> totalLocations = this.locationsManager.locations;
        ArrayList<PlaceLocationFields> filteredLocations = new ArrayList<>();

        for (PlaceLocationFields l : totalLocations) {
            if ((atmEnabled && l.LocationType == 1) ||
                    (reloadEnabled && l.LocationType == 2)) {
                filteredLocations.add(l);
            }
        }

        // Sorts by name when there is no user coordinate. Otherwise the comparator first receives
        // the coordinate, because it stores no position of its own.
        if (userLocation == null) Collections.sort(filteredLocations, nameComparator);
        else {
            this.locationComparator.userLocation = userLocation;
            Collections.sort(filteredLocations, this.locationComparator);
        }

        this.locations.addAll(filteredLocations);
        // Keeps the adapter's items in step with locations, which is the list the base adapter
        // counts, before notifying the list view.
        this.adapter.items.clear();
        this.adapter.items.addAll(this.locations);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Called on intent, resume, search start and service result. The filter click listeners are
     * reinstalled on each call, replacing the earlier ones, and the toggles are re-synced with the
     * flags.
     */
    public final void updateViews() {
        if (isLoading) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
        else {
            this.updateList();
            this.loadingView.setVisibility(View.GONE);

            if (LptUtil.isNullOrEmpty(this.locations)) {
                this.listView.setVisibility(View.GONE);
                this.noResultLayout.setVisibility(View.VISIBLE);
            } else {
                this.listView.setVisibility(View.VISIBLE);
                this.noResultLayout.setVisibility(View.GONE);
            }
        }

        atmToggle.setChecked(atmEnabled);
        reloadToggle.setChecked(reloadEnabled);

        // Flips the flag, restyles the filter controls and re-filters the cached data; no fetch
        // happens.
        atmFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                atmEnabled = !atmEnabled;
                updateFilterButtons();
                updateList();
            }
        });

        // Clicking a ToggleButton flips its own checked state. Routing the click through the
        // layout keeps one flip of the flag, and updateFilterButtons then sets the toggle back to
        // match that flag.
        atmToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                atmFilterLayout.callOnClick();
            }
        });

        reloadFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadEnabled = !reloadEnabled;
                updateFilterButtons();
                updateList();
            }
        });

        reloadToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadFilterLayout.callOnClick();
            }
        });
    }

    /**
     * An enabled filter gets a white background with its accent text colour; a disabled one gets a
     * light grey background with white text.
     */
    public final void updateFilterButtons() {
        atmToggle.setChecked(atmEnabled);
        atmFilterLayout.setBackgroundColor(atmEnabled ? getResources().getColor(R.color.gobank_white) : getResources().getColor(R.color.gobank_light_grey));
        atmFilterText.setTextColor(atmEnabled ? getResources().getColor(R.color.map_filter_atm) : getResources().getColor(R.color.gobank_white));

        reloadToggle.setChecked(reloadEnabled);
        reloadFilterLayout.setBackgroundColor(reloadEnabled ? getResources().getColor(R.color.gobank_white) : getResources().getColor(R.color.gobank_light_grey));
        reloadFilterText.setTextColor(reloadEnabled ? getResources().getColor(R.color.map_filter_store) : getResources().getColor(R.color.gobank_white));
    }

    /**
     * Acts only when a search starts. It prefers the request parsed from the chosen suggestion's
     * data. When that data is null, fromJson returns null, and the copy of the manager's last
     * request is used instead.
     */
    public final SearchTitleBar.OnSearchActionListener searchActionListener = new SearchTitleBar.OnSearchActionListener() {
        @Override
        public final void onSearchAction(boolean isStart) {
            if (isStart) {
                LocationsRequest request = SessionManager.instance.gson.fromJson(suggestIntentData, LocationsRequest.class);

                if (request == null)
                    request = locationsManager == null ? null : SessionManager.instance.gson.fromJson(SessionManager.instance.gson.toJson(locationsManager.lastRequest), LocationsRequest.class);

                if (request != null) {
                    isLoading = true;
                    locationsManager.fetchLocations(PlaceSearchResultActivity.this, request);
                }

                updateViews();
            }
        }
    };

    /**
     * Enters search mode and creates the suggestion adapter on first use, then reuses it on later
     * taps and focuses the field.
     */
    public final View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            searchActive = true;
            ((SearchTitleBar) titleBar).setSearchMode(true);
            if (autoCompleteAdapter == null)
                autoCompleteAdapter = new PlaceAutoCompleteCursorAdapter(PlaceSearchResultActivity.this, cursorToStringListener);
            searchField.setAdapter(autoCompleteAdapter);
            searchField.requestFocus();
        }
    };

    // Use OnConvertToStringListener to retrieve suggest_intent_data extras
    public final PlaceAutoCompleteCursorAdapter.OnConvertToStringListener cursorToStringListener =
            new PlaceAutoCompleteCursorAdapter.OnConvertToStringListener() {
                @Override
                public final void onConvert(Cursor cursor) {
                    // Reads the intent-data column of the suggestion row being converted, so the
                    // stored value tracks the suggestion the user last picked.
                    String data = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
                    suggestIntentData = data; // Keeps null if cursor has no value for the index
                }
            };

    /**
     * Leaves search mode and clears the field instead of closing the activity while a search is
     * active.
     */
    @Override
    public final void onBackPressed() {
        if (searchActive) {
            ((SearchTitleBar) titleBar).setSearchMode(false);
            searchActive = false;
            searchField.setText(R.string.blank);
        }
        else super.onBackPressed();
    }

    /**
     * Views, the adapter and the title bar are all set up before handleIntent, because its call to
     * updateViews touches the loading view, the toggles, the adapter and the filter layouts.
     * updateFilterButtons runs afterwards so the styles reflect the flags taken from the intent.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentLayout(R.layout.activity_place_list, 3);

        if (LocationsDataManager.isReloadOnlyPreLogin()) {
            findViewById(R.id.map_legend).setVisibility(View.GONE);
        }

        noResultLayout = findViewById(R.id.near_search_no_result_layout);
        loadingView = findViewById(R.id.near_search_loading);

        searchField = findViewById(R.id.edt_search_field);

        atmFilterLayout = findViewById(R.id.filterAtm);
        reloadFilterLayout = findViewById(R.id.filterReload);
        atmToggle = findViewById(R.id.map_legend_item_1);
        reloadToggle = findViewById(R.id.map_legend_item_2);
        atmFilterText = findViewById(R.id.tv_filterAtm);
        reloadFilterText = findViewById(R.id.tv_filterReload);

        // ensureListView prepares the base class's list view, and this class's own listView field
        // is then pointed at that same view.
        ensureListView();
        listView = super.listView;
        inflater = LayoutInflater.from(this);
        this.adapter = new NearSearchListAdapter(this.getApplicationContext(), this.locations);
        listView.setAdapter(this.adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                Object item = listView.getItemAtPosition(pos);
                if (item == null)
                    return;

                PlaceLocationFields location = (PlaceLocationFields) item;
                Intent intent = new Intent(PlaceSearchResultActivity.this, PlaceMap2Activity.class);
                // Passes the tapped entry's hashCode as the location id, together with the session
                // flag, and clears any activities above an existing map instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("com.aldania.core.location.id", location.hashCode());
                intent.putExtra("intent_extra_is_session_required", sessionRequired);
                startActivity(intent);
            }
        });

        int title = LocationsDataManager.isReloadOnlyPreLogin() ? R.string.find_reload_map : R.string.find_atm_cash_deposit;
        this.titleBar.setTitleWithIcon(title, R.drawable.ic_header_search, SessionManager.instance.signedIn);
        searchField.setHint(R.string.atm_search_default_hint);
        ((SearchTitleBar) this.titleBar).setActionListeners(searchActionListener, searchClickListener);

        this.handleIntent(this.getIntent());

        updateFilterButtons();

        // Opens the map with the list-view flag, the current filters and session flag, and the
        // search text when the field is not empty.
        findViewById(R.id.txt_of_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(PlaceSearchResultActivity.this, PlaceMap2Activity.class);
                intent.putExtra("com.aldania.core.location.place.list.view", true);
                intent.putExtra("intent_extra_is_session_required", sessionRequired);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("intent_extra_atm_enabled", atmEnabled);
                intent.putExtra("intent_extra_reload_enabled", reloadEnabled);

                if(!LptUtil.isNullOrEmpty(searchField.getText().toString())) {
                    intent.putExtra("intent_extra_search_city_zip", searchField.getText().toString());
                }
                PlaceSearchResultActivity.this.startActivity(intent);
            }
        });
        locationsManager = LocationsDataManager.getInstance();
        locationsManager.addListener(this);
    }

    /**
     * Unregisters from the shared manager and closes the suggestion adapter's current cursor by
     * swapping in null.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (locationsManager != null) {
            locationsManager.removeListener(this);
        }
        if (autoCompleteAdapter != null) {
            autoCompleteAdapter.changeCursor(null);
        }
    }

    /**
     * setIntent makes later getIntent calls return this newer intent, not the one that first
     * created the activity.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.handleIntent(intent);
    }

    /**
     * Refreshes from the manager's current data on return; if a fetch is still pending, this only
     * shows the loading view.
     */
    @Override
    public final void onResume() {
        super.onResume();
        updateViews();
    }

    /**
     * When the system search dialog closes, focus is cleared and position 1 is selected. The
     * selection is posted so it runs after the list finishes handling the focus change.
     */
    @Override
    public final boolean onSearchRequested() {
        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        searchManager.setOnDismissListener(new SearchManager.OnDismissListener() {
            @Override
            public final void onDismiss() {
                listView.clearFocus();

                listView.post(new Runnable() {
                    @Override
                    public final void run() {
                        listView.setSelection(1);
                    }
                });
            }
        });

        return super.onSearchRequested();
    }

    /**
     * The result may arrive off the main thread, so view updates are posted to the UI thread. Only
     * request code 14 with result code 0 or 1 clears isLoading; any other combination leaves the
     * loading view up.
     */
    @Override
    public final void onServiceResult(final int requestCode, final int resultCode, Object dataMeta) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (requestCode == 14) {
                    if (resultCode == 0) {
                        isLoading = false;
                        updateViews();
                    } else if (resultCode == 1) {
                        isLoading = false;
                        updateViews();
                    }
                }
            }
        });
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Returns the intent-supplied flag, which defaults to true when the extra is missing.
     */
    @Override
    public final boolean isSessionRequired() {
        return sessionRequired;
    }

}
