/*
 * Shows a map of places fetched through LocationsDataManager and draws them as markers, split into
 * type 1 (under the ATM filter) and type 2 (under the reload filter). Searches start from several
 * places: the title-bar search, a long press on the map, camera panning, the device location, or
 * an incoming intent. Each one builds a LocationsRequest for loadLocations, and the results come
 * back through onServiceResult into refreshMarkers. The reloadNeeded flag marks a fresh search,
 * which shows progress, prunes stale markers and refits the camera; panning leaves it false so
 * markers pile up. Camera listeners swap between idleCameraListener and cameraChangeListener so
 * the change that follows a code-driven move does not trigger a fetch.
 */
package com.aldania.core.activity.map2;

import android.Manifest;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.utils.PlaceAutoCompleteCursorAdapter;
import com.aldania.core.data.QualifiedCoordinate;
import com.aldania.core.data.gdc.PlaceLocationFields;
import com.aldania.core.data.gdc.LocationsRequest;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptInstantAutoCompleteTextView;
import com.aldania.core.extension.SearchTitleBar;
import com.aldania.core.managers.LocationsDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import logging.AppLogger;

/**
 * Members used here but not declared, such as titleBar, showDialogById, the progress dialog calls,
 * getCurrentLocation and the location-update calls, are inherited from PlaceMap2BaseActivity or
 * its ancestors.
 */
public class PlaceMap2Activity extends PlaceMap2BaseActivity
        implements OnMapReadyCallback
{
    /**
     * Registered as a listener of this activity in onCreate and removed again in onDestroy, so the
     * registration lasts for the activity's whole lifetime.
     */
    public final UserDataManager userData = CoreServices.getUserDataManager();

    /**
     * Set only by infoWindowClickListener just before dialog 2101 is shown; that dialog's title,
     * address and directions all read from it.
     */
    public PlaceLocationFields selectedLocation;

    public GoogleMap googleMap;
    public SupportMapFragment mapFragment;
    /**
     * Filled from getCurrentLocation. It feeds the near-me search, the directions origin and the
     * coordinates passed to the search-results screen, and each reader checks it for null except
     * searchNearMe.
     */
    public Location lastLocation;
    /**
     * Stays true until searchNearMe runs; if it is still true when the 10-second timer from
     * onMapReady finishes, dialog 2103 asks for a ZIP instead.
     */
    public boolean locationPending = true;

    public ToggleButton atmToggle;
    public View atmFilter;
    public TextView atmLabel;

    public ToggleButton storeToggle;
    public View reloadFilter;
    public TextView reloadLabel;

    /**
     * A location can sit in this set without a marker when refreshMarkers skips it for missing
     * name, address or coordinates; removal always goes through removeLocations so all four
     * collections stay in step.
     */
    public final HashSet<PlaceLocationFields> visibleLocations = new HashSet<>();
    public final HashSet<Marker> markers = new HashSet<>();
    /**
     * The two maps are inverses of each other for every drawn marker. Lookups depend on
     * PlaceLocationFields' equals and hashCode, because refreshMarkers copies results into new
     * sets.
     */
    public final HashMap<Marker, PlaceLocationFields> markerToLocation = new HashMap<>();
    public final HashMap<PlaceLocationFields, Marker> locationToMarker = new HashMap<>();

    public LptInstantAutoCompleteTextView searchField;
    /**
     * Holds the intent-data column of the last suggestion turned into text by convertListener; the
     * near-me branch of searchListener parses it as JSON into a LocationsRequest.
     */
    public String searchText = "";
    public boolean searchMode = false;
    /**
     * Becomes true on the map view's first global layout; until then showMarkers parks itself in
     * pendingAction, because fitting bounds needs a measured view.
     */
    public boolean mapReady = false;
    // action deferred until the map has been laid out
    public Runnable pendingAction = null;

    /**
     * Marks a load that must wait for the map; whichever path finds the map ready (onMapReady, the
     * permission result or onNewIntent) loads the last request and clears it.
     */
    public boolean listViewPending = false;
    /**
     * True means the next result set is a new search: loadLocations shows progress, and
     * refreshMarkers removes markers no longer in the result and refits the camera, then resets it
     * to false.
     */
    public boolean reloadNeeded = false;
    /**
     * Read from the launching intent with a default of true, returned by isSessionRequired and
     * forwarded to the search-results screen.
     */
    public boolean sessionRequired = false;

    public boolean showAtm = true;
    public boolean showReload = true;
    public static final int defaultId = 0;
    /**
     * 0 means no target. Any other value is compared with PlaceLocationFields.hashCode() in
     * refreshMarkers.
     */
    public int targetLocationId = defaultId;

    public LocationsDataManager locationsManager;

    /**
     * Written only by idleCameraListener, so it holds the camera position after the last
     * code-driven move; cameraChangeListener measures pan distance from it and refreshMarkers
     * falls back to its target.
     */
    public CameraPosition lastCameraPosition;
    public View noLocationView;

    /**
     * Counts refreshes that returned at least one location; once it reaches 3, opening the list
     * screen clears the manager's cache and resets it.
     */
    public int searchCount = 0;

    /**
     * Handles the title-bar search action in two ways: the near-me branch reuses the JSON from the
     * last chosen suggestion, while the other branch looks up the typed text in the ZIP code
     * database and searches at its first match.
     */
    public final SearchTitleBar.OnSearchActionListener searchListener =
            new SearchTitleBar.OnSearchActionListener()
            {
                @Override
                public final void onSearchAction( boolean isNearMeClicked )
                {
                    if( isNearMeClicked )
                    {
                        // If no suggestion was ever chosen, the parse can give null, and
                        // loadLocations then falls back to the manager's last request.
                        LocationsRequest request =
                                SessionManager.instance.gson.fromJson( searchText, LocationsRequest.class );
                        reloadNeeded = true;
                        loadLocations( request );
                    }
                    else
                    {
                        // Empty or missing text does nothing at all, with no dialog and no load.
                        String suggestion = searchField.getText().toString();
                        if( LptUtil.isNullOrEmpty( suggestion ) ) {
                            return;
                        }

                        MergeCursor cursor =
                                CoreServices.getZipCodeDbHelper().getSuggestions( suggestion );
                        // No matching row shows dialog 2102, whose message is place_not_valid; a
                        // cursor that lacks the intent-data column loads nothing and shows
                        // nothing.
                        if( cursor == null || cursor.getCount() < 1 ) {
                            showDialogById( 2102 );
                        }
                        else {
                            // Only the first suggestion row is used, even when the merged cursor
                            // holds several matches.
                            cursor.moveToFirst();
                            int itemIndex = cursor.getColumnIndex(
                                    SearchManager.SUGGEST_COLUMN_INTENT_DATA );
                            if( itemIndex > -1 ) {
                                String jsCoordinate =
                                        cursor.getString( itemIndex );
                                LocationsRequest request =
                                        SessionManager.instance.gson.fromJson( jsCoordinate, LocationsRequest.class );
                                reloadNeeded = true;
                                loadLocations( request );
                            }
                        }
                        // The cursor is closed on every path where it exists, including the
                        // no-match path that showed the dialog.
                        if( cursor != null ) {
                            cursor.close();
                        }
                    }
                }
            };

    /**
     * Switches the title bar into search mode and attaches the suggestion adapter. The adapter is
     * created on the first click and reused afterwards, so its cursor lives until onDestroy
     * releases it.
     */
    public final View.OnClickListener searchClickListener = new View.OnClickListener()
    {
        @Override
        public final void onClick( View view )
        {
            searchMode = true;
            ( (SearchTitleBar)titleBar).setSearchMode( true );

            if( suggestionAdapter == null ) {
                suggestionAdapter = new PlaceAutoCompleteCursorAdapter(
                        PlaceMap2Activity.this, convertListener );
            }
            searchField.setAdapter( suggestionAdapter );
            searchField.requestFocus();
        }
    };

    public PlaceAutoCompleteCursorAdapter suggestionAdapter;
    /**
     * Runs when a suggestion row is turned into text and copies its suggest_intent_data column
     * into searchText; this is the only place searchText changes.
     */
    public final PlaceAutoCompleteCursorAdapter.OnConvertToStringListener convertListener =
            new PlaceAutoCompleteCursorAdapter.OnConvertToStringListener()
            {
                @Override
                public final void onConvert( Cursor cursor )
                {
                    int columnIndex = cursor.getColumnIndex( "suggest_intent_data" );
                    searchText = cursor.getString( columnIndex );
                }
            };

    /**
     * One-shot timer started in onMapReady. It is cancelled once a location arrives, when no
     * location provider is enabled, or on destroy, so the ZIP prompt is never shown after those
     * events.
     */
    public CountDownTimer locationTimer = null;

    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Window features must be requested before the content view is set, so these two calls
        // come before setContentLayout.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        requestWindowFeature( Window.FEATURE_PROGRESS );
        setContentLayout( R.layout.activity_place_map2, 3 );

        atmToggle = (ToggleButton)this.findViewById( R.id.map_legend_item_1 );
        storeToggle = (ToggleButton)this.findViewById( R.id.map_legend_item_2 );
        atmFilter = this.findViewById( R.id.filterAtm );
        reloadFilter = this.findViewById( R.id.filterReload );
        atmLabel = (TextView) this.findViewById( R.id.tv_filterAtm );
        reloadLabel = (TextView) this.findViewById( R.id.tv_filterReload );
        // In pre-login reload-only mode the legend with both filters is hidden and the title below
        // switches to the reload wording; the filter flags still default to showing both types.
        if( LocationsDataManager.isReloadOnlyPreLogin() ) {
            this.findViewById( R.id.map_legend ).setVisibility( View.GONE );
        }

        int titleResId;
        userData.addListener( this );

        if (LocationsDataManager.isReloadOnlyPreLogin()) {
            titleResId = R.string.find_reload_map;
        } else {
            titleResId = R.string.find_atm_title;
        }

        titleBar.setTitleWithIcon(titleResId, R.drawable.ic_header_search, SessionManager.instance.signedIn);

        // search field
        searchField = (LptInstantAutoCompleteTextView) this.findViewById( R.id.edt_search_field );
        searchField.setHint( R.string.atm_search_default_hint );

        ((SearchTitleBar)titleBar).setActionListeners( searchListener, searchClickListener );

        // Syncs the toggles and colours to the initial showAtm and showReload values before any
        // click handler can change them.
        updateFilterButtons();

        // Flipping a filter sets reloadNeeded, so refreshMarkers removes markers of the now-hidden
        // type and refits the camera using the manager's current results, without a new fetch.
        atmFilter.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public final void onClick( View v )
            {
                showAtm = !showAtm;
                updateFilterButtons();
                reloadNeeded = true;
                refreshMarkers();
            }
        } );
        // The toggle only forwards to the filter view, so both controls change the same flag;
        // updateFilterButtons then sets the toggle's checked state back to that flag.
        atmToggle.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public final void onClick( View v )
            {
                atmFilter.callOnClick();
            }
        } );
        reloadFilter.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public final void onClick( View v )
            {
                showReload = !showReload;
                updateFilterButtons();
                reloadNeeded = true;
                refreshMarkers();
            }
        } );
        storeToggle.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public final void onClick( View v )
            {
                reloadFilter.callOnClick();
            }
        } );

        View btnOfBottom = findViewById( R.id.txt_of_bottom );
        btnOfBottom.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public final void onClick( View v )
            {
                // Passes the last known coordinates, any typed city or ZIP, the session
                // requirement and both filter states to the list screen; CLEAR_TOP reuses an
                // existing instance already on the stack.
                Intent searchIntent = new Intent( PlaceMap2Activity.this, PlaceSearchResultActivity.class );
                if( PlaceMap2Activity.this.lastLocation != null )
                {
                    searchIntent.putExtra( "com.aldania.core.place.latitude", lastLocation.getLatitude() );
                    searchIntent.putExtra( "com.aldania.core.place.longitude", lastLocation.getLongitude() );
                }

                if( !LptUtil.isNullOrEmpty( searchField.getText().toString() ) )
                {
                    searchIntent.putExtra( "intent_extra_search_city_zip", searchField.getText().toString() );
                }
                searchIntent.putExtra( "intent_extra_is_session_required", sessionRequired  );
                searchIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                searchIntent.putExtra( "intent_extra_reload_enabled", showReload );
                searchIntent.putExtra( "intent_extra_atm_enabled", showAtm );
                startActivity( searchIntent );
                //only clear cache if there are at least three searches
                if(searchCount >= 3 && locationsManager != null){
                    // The cache is cleared only when the manager actually holds results, and only
                    // then is the counter reset; with an empty list the counter keeps growing
                    // until results exist.
                    ArrayList<PlaceLocationFields> locations = locationsManager.locations;
                    if(locations != null && locations.size() > 0) {
                        searchCount = 0;
                        clearLocationCache();
                    }
                }
            }
        } );

        // Panel shown by updateLocationPrompt when no GPS or network provider is enabled; one
        // button opens the system location settings, the other only hides the panel.
        noLocationView = findViewById( R.id.map_no_location );
        Button openSettings = (Button) noLocationView.findViewById( R.id.btn_settings );
        Button cancelButton = (Button) noLocationView.findViewById( R.id.btn_cancel );
        openSettings.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                startActivity(myIntent);
            }
        });

        cancelButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public final void onClick( View v )
            {
                noLocationView.setVisibility( View.GONE );
            }
        } );


        // map fragment
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById( R.id.mv );
        // Routing the launch intent through onNewIntent lets the first launch and later intents
        // share one path; it must run after mapFragment is found, because onNewIntent may call
        // getMapAsync on it.
        onNewIntent( getIntent() );
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        userData.removeListener( this );
        // clean up memory
        if( suggestionAdapter != null )
        {
            suggestionAdapter.changeCursor( null );
        }
        // cancel location timer
        if(locationTimer != null){
            locationTimer.cancel();
            locationTimer = null;
        }
    }

    @Override
    public final void onPause()
    {
        // The manager listener is dropped while paused and added back on resume, so results that
        // arrive in the background do not redraw markers.
        super.onPause();
        if( locationsManager != null )
        {
            locationsManager.removeListener(this);
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Rechecks the location providers on every resume, since the user may come back from the
        // settings screen opened by the no-location panel.
        updateLocationPrompt();
        if( locationsManager != null )
        {
            locationsManager.addListener(this);
        }
    }

    public final void updateFilterButtons()
    {
        atmToggle.setChecked( showAtm );
        atmFilter.setBackgroundColor( showAtm ?
                getResources().getColor( R.color.gobank_white ) :
                getResources().getColor( R.color.gobank_light_grey ) );
        atmLabel.setTextColor( showAtm ?
                getResources().getColor( R.color.map_filter_atm ) :
                getResources().getColor( R.color.gobank_white ) );

        storeToggle.setChecked( showReload );
        reloadFilter.setBackgroundColor( showReload ?
                getResources().getColor( R.color.gobank_white) :
                getResources().getColor( R.color.gobank_light_grey ) );
        reloadLabel.setTextColor( showReload ?
                getResources().getColor( R.color.map_filter_store ) :
                getResources().getColor( R.color.gobank_white ) );
    }

    @Override
    public final void onRequestPermissionsResult( int requestCode,
                                     @NonNull String[] permissions,
                                     @NonNull int[] grantResults )
    {
        // Request code 1501 matches the request made in onNewIntent. The handling runs whatever
        // the grant result was, and updateLocationPrompt hides the panel when permission is
        // missing.
        if( requestCode == 1501 )
        {
            // recheck permission
            updateLocationPrompt();
            if( googleMap == null )
            {
                // With no map yet, onMapReady will handle any pending list load; otherwise a
                // pending load runs here at once.
                mapFragment.getMapAsync( this );
            }
            else if( listViewPending )
            {
                reloadNeeded = true;
                loadLocations( null );
                listViewPending = false;
            }
            startLocationUpdates();
        }
    }

    @Override
    public final void onNewIntent( Intent intent )
    {
        super.onNewIntent( intent );
        setIntent( intent );
        // Each intent re-registers this activity with the manager, since the manager is a shared
        // instance.
        locationsManager = LocationsDataManager.getInstance();
        locationsManager.addListener(this);
        // Case one: a specific location id is given, so markers are refreshed from the last
        // request and refreshMarkers focuses the marker whose hashCode equals this id.
        targetLocationId = intent.getIntExtra("com.aldania.core.location.id", defaultId);
        //show only specific location
        if( targetLocationId != defaultId )
        {
            if( googleMap == null )
            {
                // onMapReady loads the last request once the map exists.
                listViewPending = true;
                mapFragment.getMapAsync( this );
                return;
            }
            reloadNeeded = true;
            loadLocations( null );
            return;
        }
        //show whole list
        listViewPending = intent.getBooleanExtra("com.aldania.core.location.place.list.view", false);
        sessionRequired = intent.getBooleanExtra( "intent_extra_is_session_required", true );
        if ( listViewPending )
        {
            if( googleMap == null )
            {
                mapFragment.getMapAsync( this );
            }
            else if( listViewPending )
            {
                // This branch loads right away when the map already exists and clears the flag so
                // onMapReady does not load a second time.
                reloadNeeded = true;
                loadLocations( null );
                listViewPending = false;
            }

            // Filters are copied only when both extras are present; with one alone, both keep
            // their current values.
            if( intent.hasExtra( "intent_extra_atm_enabled" )
                    && intent.hasExtra( "intent_extra_reload_enabled" ) ) {
                showAtm = intent.getBooleanExtra( "intent_extra_atm_enabled", true );
                showReload = intent.getBooleanExtra( "intent_extra_reload_enabled", true );
                updateFilterButtons();
            }

            if( intent.hasExtra( "intent_extra_search_city_zip" ) ) {
                // The text is placed before the click is simulated, so a handler that reads
                // searchField sees the city or ZIP passed from the list screen.
                searchField.setText( intent.getStringExtra( "intent_extra_search_city_zip" ) );
                // simulate the action
                titleBar.getRightButton().callOnClick();
                searchField.dismissDropDown();
            }

            // Forcing a fresh refresh prunes and refits markers from whatever results the manager
            // already holds, independent of the pending load above.
            reloadNeeded = true;
            refreshMarkers();
            return;
        }
        // Case three, the default: with permission granted, it starts location updates so
        // onLocationChanged or onConnected can run the near-me search; otherwise it asks for
        // permission and continues in onRequestPermissionsResult.
        if( ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION )
                == PackageManager.PERMISSION_GRANTED )
        {
            updateLocationPrompt();
            if( googleMap == null )
            {
                mapFragment.getMapAsync( this );
            }
            else if( listViewPending )
            {
                reloadNeeded = true;
                loadLocations( null );
                listViewPending = false;
            }
            startLocationUpdates();
        }
        else
        {
            ActivityCompat.requestPermissions( this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION },
                    1501 );
        }
    }



    // Callback when the map is ready
    @Override
    public final void onMapReady( final GoogleMap map )
    {
        // Sets up map callbacks, waits for layout before moving the camera, starts the location
        // timeout and runs any load that was queued before the map existed.
        googleMap = map;
        if( googleMap != null )
        {
            googleMap.getUiSettings().setMapToolbarEnabled( false );

            googleMap.setInfoWindowAdapter( new CustomInfoWindowAdapter() );
            googleMap.setOnInfoWindowClickListener( infoWindowClickListener );
            googleMap.setOnMapLongClickListener( mapLongClickListener );
            googleMap.setOnCameraChangeListener( cameraChangeListener );
            // Returning false keeps the map's default marker behaviour of centring on the marker
            // and opening its window; the idle listener is swapped in first so that centring does
            // not start a fetch.
            googleMap.setOnMarkerClickListener( new GoogleMap.OnMarkerClickListener()
            {
                @Override
                public final boolean onMarkerClick( Marker marker )
                {
                    googleMap.setOnCameraChangeListener( idleCameraListener );
                    return false;
                }
            } );
            final View view = mapFragment.getView();
            if(view != null){
                if( view.getViewTreeObserver().isAlive() )
                {
                    // One-shot listener that removes itself on the first layout; after that
                    // mapReady lets showMarkers and moveCameraToBounds use the view's real size.
                    view.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        @Override
                        public final void onGlobalLayout()
                        {

                            view.getViewTreeObserver().removeOnGlobalLayoutListener( this );
                            mapReady = true;

                            // A deferred showMarkers takes priority; only when none is queued and
                            // permission is missing does the camera fit the fixed country bounds.
                            if( pendingAction != null ){
                                pendingAction.run();
                                pendingAction = null;
                            }
                            //Without location permission, center the USA by default
                            else if( ContextCompat.checkSelfPermission( PlaceMap2Activity.this,
                                    Manifest.permission.ACCESS_FINE_LOCATION )
                                    != PackageManager.PERMISSION_GRANTED )
                            {
                                // The idle listener absorbs the camera change caused by fitting
                                // the default bounds, so that move does not fetch places.
                                googleMap.setOnCameraChangeListener( idleCameraListener );
                                LatLngBounds USABounds = new LatLngBounds(new LatLng( 25.82, -124.39 ), new LatLng( 49.38, -66.94 ));
                                moveCameraToBounds( USABounds );
                            }
                        }
                    } );
                }
            }

            // A running timer is replaced rather than duplicated if onMapReady runs again.
            if(locationTimer != null){
                locationTimer.cancel();
                locationTimer = null;
            }

            // Ten seconds at one-second ticks; only onFinish acts, showing dialog 2103
            // (place_input_zip) when no location has arrived and the activity is not finishing.
            locationTimer = new CountDownTimer( 10000, 1000 )
            {
                @Override
                public final void onTick(long millisUntilFinished)
                {

                }

                @Override
                public final void onFinish()
                {
                    if(locationPending && !isFinishing()){
                        showDialogById(2103);
                    }
                }
            }.start();

            // Runs a list or target load that onNewIntent queued while the map was still null.
            if( listViewPending )
            {
                reloadNeeded = true;
                loadLocations( null );
                listViewPending = false;
            }

        }
    }

    @Override
    public final Dialog createDialog( int dialogId )
    {
        // 2102 and 2103 are plain message dialogs; 2101 is the detail dialog for selectedLocation,
        // and any other id yields null.
        switch( dialogId )
        {
            case 2102:
            {
                return HoloDialog.showMessageResDialog( this, R.string.place_not_valid );
            }
            case 2103:{
                return HoloDialog.showMessageResDialog( this, R.string.place_input_zip );
            }
            case 2101:
            {
                // With no selected location the detail dialog cannot be built, so the activity
                // stack is unrolled instead.
                if( selectedLocation == null )
                {
                    RootActivity.unrollActivityStack( this, null );
                    return null;
                }
                final HoloDialog dialog = new HoloDialog( this );
                dialog.setPrimaryAndSecondaryText( selectedLocation.Name, selectedLocation.Address.Line1  );
                dialog.setCancelable( false );
                dialog.setPositiveButton( R.string.get_directions, new View.OnClickListener()
                {
                    @Override
                    public final void onClick( View v )
                    {
                        if( selectedLocation != null )
                        {
                            // Builds a directions URL with an optional origin and an address
                            // destination. The encoder leaves spaces alone and they then become
                            // plus signs, so "12 Main St & 3rd" becomes "12+Main+St+%263rd".
                            StringBuilder directionsUrl = new StringBuilder(
                                    "https://www.google.com/maps/dir/?api=1" );

                            if( lastLocation != null ) {
                                directionsUrl.append( "&origin=" )
                                        .append( lastLocation.getLatitude() ).append( "," )
                                        .append( lastLocation.getLongitude() );
                            }

                            directionsUrl.append( "&destination=" )
                                    .append( Uri.encode( selectedLocation.Address.Line1, " " ).replace(" ", "+") );

                            Uri directionsUri = Uri.parse( directionsUrl.toString() );

                            Intent mapIntent = new Intent( Intent.ACTION_VIEW, directionsUri );
                            // If no app handles the view intent, the same URI goes through
                            // LptUtil.startActivitySafely, which carries an error string for when
                            // no browser is installed.
                            try {
                                startActivity( mapIntent );
                            } catch (ActivityNotFoundException e) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, directionsUri);
                                LptUtil.startActivitySafely( intent, PlaceMap2Activity.this, R.string.generic_error_user_need_browser );
                            }
                        }

                        // The dialog is closed whether or not a location was selected or an
                        // activity started.
                        dialog.cancel();
                    }
                } );

                dialog.setNegativeButton( R.string.cancel_caps, LptUtil.createDismissListener( dialog ) );
                return dialog;
            }
        }
        return null;
    }

    public final void searchNearMe()
    {
        if( ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION )
                == PackageManager.PERMISSION_GRANTED )
        {
            googleMap.setMyLocationEnabled( true );
            // Shares the fix through a static field on LocationsDataManager together with its
            // accuracy, where other code can read it.
            LocationsDataManager.lastCoordinate =
                    new QualifiedCoordinate( lastLocation.getLatitude(),
                            lastLocation.getLongitude(), lastLocation.getAccuracy() );

            locationPending = false;

            if (locationTimer != null) {
                locationTimer.cancel();
                locationTimer = null;
            }

            LatLng currentLocation = new LatLng( lastLocation.getLatitude(), lastLocation.getLongitude() );
            // moveCameraTo installs the idle listener, so the animation does not trigger a second
            // fetch alongside the explicit one below.
            moveCameraTo( currentLocation );

            LocationsRequest request = new LocationsRequest();
            request.Latitude = lastLocation.getLatitude();
            request.Longitude = lastLocation.getLongitude();
            reloadNeeded = true;
            loadLocations( request );
        }
    }

    public final void showMarkers()
    {
        // defer until the map has been laid out
        if( !mapReady ){
            // The runnable calls this method again after layout, when mapReady is true; a later
            // call before layout simply replaces it.
            pendingAction = new Runnable()
            {
                @Override
                public final void run()
                {
                    showMarkers();
                }
            };
            return;
        }
        // With no markers the camera stays where it is.
        if( markers.size() == 0 ) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for(Marker marker : markers) {
            builder = builder.include(marker.getPosition());
        }

        if( markers.size() == 1 ) {
            markers.iterator().next();
            Marker marker = markers.iterator().next();
            moveCameraTo( marker.getPosition() );
        } else {
            // Fitting bounds moves the camera, so the idle listener is installed to absorb that
            // change.
            googleMap.setOnCameraChangeListener(idleCameraListener);
            mapFragment.getView();
            LatLngBounds bounds = builder.build();

            moveCameraToBounds( bounds );
        }
    }

    public final void loadLocations( LocationsRequest request ){
        // Progress shows only for fresh searches; pan-triggered loads, which set reloadNeeded
        // false, fetch silently.
        if(reloadNeeded) {
            showProgressDialog( R.string.searching );
        }

        // A null request reuses the manager's last request, copied through a JSON round trip so
        // the fetch gets its own object; a null last request ends up null and only closes the
        // progress dialog.
        if( request == null && locationsManager != null )
        {
            Gson gson = SessionManager.instance.gson;
            request = gson.fromJson(
                    gson.toJson( locationsManager.lastRequest ), LocationsRequest.class );
        }

        // The fetch answers asynchronously through onServiceResult; with no request or no manager,
        // the progress dialog is closed here instead.
        if( request != null && locationsManager != null )
        {
            locationsManager.fetchLocations(this, request);
        }
        else
        {
            hideProgressDialog();
        }
    }

    /**
     * Passes explicit width and height so the bounds update works even before the map has its own
     * layout size, using the map view's size or the screen size, with 100 pixels of padding.
     */
    public final void moveCameraToBounds( LatLngBounds bounds ) {
        View view = mapFragment.getView();
        int screenWidth, screenHeight;
        if(view != null){
            screenWidth = view.getWidth();
            screenHeight = view.getHeight();
        }
        else{
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
        googleMap.moveCamera( CameraUpdateFactory.newLatLngBounds( bounds, screenWidth,
                screenHeight, 100 ) );
    }

    public final void moveCameraTo( LatLng location )
    {
        // Zoom 14 is fixed, so a search centres at street level whatever the current zoom.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target( new LatLng( location.latitude, location.longitude ) )
                .zoom( 14 )
                .build();                   //Creates a CameraPosition from the builder

        // The idle listener must be set before animating so the resulting camera change is
        // absorbed rather than fetched.
        googleMap.setOnCameraChangeListener( idleCameraListener );
        googleMap.animateCamera( CameraUpdateFactory.newCameraPosition( cameraPosition ) );
    }

    /**
     * The active listener during user panning: it fetches around the new centre without progress
     * and without pruning by filter. The first change with no stored position always fetches.
     */
    public final GoogleMap.OnCameraChangeListener cameraChangeListener =
            new GoogleMap.OnCameraChangeListener()
    {
        @Override
        public final void onCameraChange( CameraPosition position )
        {
            LocationsRequest request = new LocationsRequest();
            request.Latitude = position.target.latitude;
            request.Longitude = position.target.longitude;
            if(lastCameraPosition != null){
                double distance = LptUtil.distanceBetween(position.target, lastCameraPosition.target);
                // The distance is taken from the position stored by idleCameraListener, which this
                // listener does not update, so every later change is measured from that same
                // stored point.
                if(Math.abs(distance) > 5000){ // reload places only if the center of the screen moved far enough
                    reloadNeeded = false;
                    loadLocations( request );
                }
            }
            else {
                reloadNeeded = false;
                loadLocations( request );
            }
        }
    };

    /**
     * One-shot absorber: it records the position after a code-driven move, then hands control back
     * to cameraChangeListener for later user pans.
     */
    public final GoogleMap.OnCameraChangeListener idleCameraListener =
            new GoogleMap.OnCameraChangeListener()
    {
        @Override
        public final void onCameraChange( CameraPosition cameraPosition )
        {
            lastCameraPosition = cameraPosition;
            googleMap.setOnCameraChangeListener( cameraChangeListener );
        }
    };

    public final GoogleMap.OnInfoWindowClickListener infoWindowClickListener =
            new GoogleMap.OnInfoWindowClickListener()
            {
                @Override
                public final void onInfoWindowClick( Marker marker ) {
                    // Only markers made by refreshMarkers are in the map, so other markers are
                    // ignored.
                    PlaceLocationFields location = markerToLocation.get( marker );
                    if( location != null ) {
                        selectedLocation = location;
                        showDialogById( 2101 );
                    }
                }
            };

    /**
     * Removes each given location from all four collections and takes its marker off the map; the
     * raw set's elements are cast and must all be PlaceLocationFields.
     */
    public final void removeLocations( HashSet locations ){
        for(Object object:locations) {
            PlaceLocationFields location = (PlaceLocationFields)object;
            // Locations without a marker are still removed from visibleLocations and
            // locationToMarker.
            visibleLocations.remove(location);
            Marker marker = locationToMarker.get(location);
            if (marker != null) {
                marker.remove();
                markers.remove(marker);
                markerToLocation.remove(marker);
            }
            locationToMarker.remove(location);
        }
    }

    public final void refreshMarkers()
    {
        // Without a map nothing is drawn; the results stay in the manager and are drawn on a later
        // call.
        if(googleMap == null) {
            return;
        }

        ArrayList<PlaceLocationFields> locationList = locationsManager.locations;
        LatLng recentSearchLocation = null;
        // The first result anchors the range pruning below; with no results the last camera target
        // is used, and with neither no pruning happens.
        if( locationList.size() > 0 )
        {
            searchCount++;
            recentSearchLocation = new LatLng(
                    locationList.get(0).Latitude,
                    locationList.get(0).Longitude );
        }
        else if(lastCameraPosition != null)
        {
            recentSearchLocation = lastCameraPosition.target;
        }

        // Copying into a set drops duplicate results before filtering.
        HashSet<PlaceLocationFields> locations = new HashSet<>(
                locationsManager.locations );

        ArrayList<PlaceLocationFields> filteredLocationList =
                new ArrayList<>();
        for( PlaceLocationFields location : locations )
        {
            // Only type 1 passes the ATM filter and only type 2 the reload filter; any other type
            // is never shown.
            if( ( showAtm && location.LocationType == 1 )
                    || ( showReload && location.LocationType  == 2 ) )
            {
                filteredLocationList.add( location );
            }
        }
        HashSet<PlaceLocationFields> filteredLocationSet =
                new HashSet<>( filteredLocationList );
        //if this is a new search (rather than a process of panning around the map)
        //then clear the locations that are no longer in the result
        if( reloadNeeded )
        {
            // Example: visible {A, B} and filtered result {B, C} gives outgoing {A}, so A's marker
            // is removed; panning skips this step so earlier markers remain.
            HashSet<PlaceLocationFields> outgoingLocations =
                    new HashSet<>( visibleLocations );
            outgoingLocations.removeAll( filteredLocationSet );
            removeLocations(outgoingLocations );
        }

        // Only locations not yet visible get new markers; ones already visible keep the markers
        // they have.
        filteredLocationSet.removeAll( visibleLocations );
        visibleLocations.addAll( filteredLocationSet );
        BitmapDescriptor[] pinImages = new BitmapDescriptor[] {
                BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_item_1),
                BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_item_2)
        };
        // newly added
        for( PlaceLocationFields location : filteredLocationSet )
        {
            // Incomplete locations get no marker, though they were already added to
            // visibleLocations above.
            if( location == null || location.Address == null || location.Address.Line1 == null
                    || location.Name == null || location.Longitude == null || location.Latitude == null) {
                continue;
            }

            // newlines in title break custom view rendering
            final String locationName = location.Name.trim().replaceAll( "\\s+", " " );
            // Type 2 uses the second pin image and every other type uses the first.
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(location.Latitude, location.Longitude)
                    )
                    .title(locationName)
                    .snippet(location.Address.Line1)
                    .icon( location.LocationType
                            == 2 ?
                            pinImages[1] :
                            pinImages[0]));

            // Only markers the map actually returned are recorded, which keeps the three marker
            // collections consistent.
            if( marker != null )
            {
                markers.add(marker);
                markerToLocation.put(marker, location);
                locationToMarker.put(location, marker);
            }
        }

        // remove all visible locations that are outside of the range around the recent search location
        HashSet<PlaceLocationFields> outOfRangeLocationSet = new HashSet<>(  );
        if( recentSearchLocation != null )
        {
            // Pruning uses a box of 0.5 degrees on each axis, not a circle. With an anchor at
            // (40.0, -75.0), a place at (40.3, -75.6) has dLng 0.6 and is removed.
            final double NORTH_SOUTH_RANGE = 0.5;
            final double EAST_WEST_RANGE = 0.5;
            double recent_lat = recentSearchLocation.latitude;
            double recent_lng = recentSearchLocation.longitude;
            for(Object object:visibleLocations) {
                PlaceLocationFields location = (PlaceLocationFields) object;
                if( location.Latitude == null || location.Longitude == null ) {
                    continue;
                }
                double cur_lat = location.Latitude;
                double cur_lng = location.Longitude;
                double dLat = Math.abs(cur_lat - recent_lat);
                double dLng = Math.abs( cur_lng - recent_lng);
                if( dLat > NORTH_SOUTH_RANGE || dLng > EAST_WEST_RANGE )
                {
                    outOfRangeLocationSet.add(location);
                }
            }

            removeLocations(outOfRangeLocationSet);
        }

        // Camera refit happens only for fresh searches; clearing the flag here means later pan
        // loads neither prune by filter nor refit.
        if(reloadNeeded){
            showMarkers();
            reloadNeeded = false;
        }

        // The target is matched by hashCode among the visible locations. If it has no marker yet,
        // the id stays set and is tried again on the next refresh.
        if(targetLocationId != defaultId){
            HashSet<PlaceLocationFields> locationSet = visibleLocations;
            for(Object object:locationSet) {
                PlaceLocationFields locationFields = (PlaceLocationFields) object;
                if (locationFields.hashCode() == targetLocationId) {
                    Marker marker = locationToMarker.get(locationFields);
                    if(marker != null){
                        marker.showInfoWindow();
                        LatLng position = marker.getPosition();
                        // The idle listener absorbs the short pan to the target so it does not
                        // fetch around it.
                        googleMap.setOnCameraChangeListener( idleCameraListener );
                        googleMap.animateCamera( CameraUpdateFactory.newLatLng( position ), 250, null );
                        targetLocationId = defaultId;
                        break;
                    }
                }
            }
        }
    }

    public final GoogleMap.OnMapLongClickListener mapLongClickListener =
            new GoogleMap.OnMapLongClickListener()
    {
        @Override
        public final void onMapLongClick( LatLng point )
        {
            // In search mode the keyboard is hidden and onBackPressed only leaves search mode
            // before searching at the pressed point.
            if( searchMode ) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE );
                imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                onBackPressed();
            }

            LocationsRequest request = new LocationsRequest();
            request.Latitude = point.latitude;
            request.Longitude = point.longitude;
            reloadNeeded = true;
            loadLocations( request );
        }
    };


    @Override
    public final void onLocationChanged( Location location )
    {
        location.getLatitude();
        location.getLongitude();
        // The fix is re-read through getCurrentLocation rather than taken from the argument; the
        // first non-null fix stops updates and runs a single near-me search.
        this.lastLocation = getCurrentLocation();
        if( lastLocation != null )
        {
            stopLocationUpdates();
            searchNearMe();
        }
    }

    @Override
    public final void onConnected( Bundle bundle )
    {
        // the client may report a connection before the map is ready
        if (googleMap == null) {
            return;
        }
        // A null fix starts location updates, and the search then happens in onLocationChanged.
        lastLocation = getCurrentLocation();

        if (lastLocation != null)
        {
            searchNearMe();
        }
        else
        {
            AppLogger.log( "The location is null");
            startLocationUpdates();
        }


    }

    /**
     * Inflates one balloon view and reuses it for every marker, filling its title and snippet each
     * time; because getInfoWindow returns a view, the map never asks getInfoContents.
     */
    public final class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
    {
        public final View infoWindowView;
        public final TextView titleView;
        public final TextView snippetView;

        CustomInfoWindowAdapter() {
            infoWindowView = getLayoutInflater().inflate( R.layout.item_map_balloon_overlay, null );
            titleView = (TextView) infoWindowView.findViewById( R.id.balloon_item_title );
            snippetView = (TextView) infoWindowView.findViewById( R.id.balloon_item_snippet );
        }

        @Override
        public final View getInfoContents( Marker marker )
        {
            return null;
        }

        @Override
        public final View getInfoWindow( Marker marker )
        {
            String title = marker.getTitle();
            // Null titles or snippets are shown as empty text, so the previous marker's text is
            // not left behind.
            titleView.setText( title == null ? "" : title );

            String snippet = marker.getSnippet();
            snippetView.setText( snippet != null ? snippet : "" );

            return infoWindowView;
        }
    }

    @Override
    public final void onBackPressed()
    {
        // In search mode, back only leaves search mode and clears the field; otherwise it goes
        // back as normal.
        if( searchMode ) {
            ((SearchTitleBar) titleBar).setSearchMode( false );

            searchMode = false;
            searchField.setText( R.string.blank );
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onServiceResult( final int dataType, final int action, Object obj )
    {
        // Results can arrive off the main thread, so handling is posted to the UI thread. Only
        // dataType 14 with action 0 or 1 closes progress and redraws; all other results are
        // ignored.
        runOnUiThread( new Runnable()
        {
            @Override
            public final void run()
            {
                if ( dataType == 14
                        && ( action == 0
                        || action == 1 ) )
                {
                    hideProgressDialog();
                    refreshMarkers();
                }
            }
        } );
    }

    @Override
    public final boolean isSessionRequired()
    {
        // Reports the flag read from the launching intent, which defaults to true.
        return sessionRequired;
    }

    public final void updateLocationPrompt(){
        // Does nothing before onCreate has found the panel.
        if(noLocationView == null)
            return;

        boolean hasLocationPermission =
                ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION )
                        == PackageManager.PERMISSION_GRANTED;
        // The panel appears only when permission is granted but neither a GPS nor a network
        // provider is enabled; in that case the timer is also cancelled so the ZIP prompt does not
        // show as well.
        if(hasLocationPermission){
            boolean locationFound = false;
            LocationManager locationManager = (LocationManager) getSystemService( LOCATION_SERVICE );
            List<String> providers = locationManager.getProviders(true);
            if(!LptUtil.isNullOrEmpty(providers)){
                for(String provider : providers){
                    if(provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)
                            || provider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER)){
                        locationFound = true;
                    }
                }
            }
            if(!locationFound){
                noLocationView.setVisibility( View.VISIBLE );
                if(locationTimer != null){
                    locationTimer.cancel();
                    locationTimer = null;
                }
            }
            else{
                noLocationView.setVisibility( View.GONE );
            }
        }
        else
        {
            // Without permission the panel stays hidden, since the permission request handles that
            // case.
            noLocationView.setVisibility( View.GONE );
        }
    }

    /** Forgets the manager's results and last request, so the next search fetches anew. */
    public final void clearLocationCache()
    {
        // With lastRequest set to null, a later loadLocations(null) has nothing to reuse and only
        // closes the progress dialog.
        locationsManager.locations = new ArrayList<>();
        locationsManager.lastRequest = null;
    }
}
