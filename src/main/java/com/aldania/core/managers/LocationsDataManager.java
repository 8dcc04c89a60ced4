/*
 * Fetches ATM locations from the network and keeps the last result in locations. fetchLocations
 * serializes the request with Gson and skips the network when it matches the previous request.
 * Otherwise it enqueues a LocationsPacket whose listener replaces the list and notifies the caller
 * with code 0 on success or 1 on failure. Instances are kept per search type in a static map, and
 * getInstance only creates the "ATMLocations" one.
 */
package com.aldania.core.managers;

import android.content.res.Resources;

import com.solretix.greendot.R;
import com.google.gson.Gson;
import com.aldania.core.LooptApplication;
import com.aldania.core.data.QualifiedCoordinate;
import com.aldania.core.data.gdc.PlaceLocationFields;
import com.aldania.core.data.gdc.LocationResponse;
import com.aldania.core.data.gdc.LocationsRequest;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.locator.packets.LocationsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class LocationsDataManager extends DataManager {
	public static final HashMap<String, LocationsDataManager> instances = new HashMap<>();
	public final String searchType;
	public final SessionManager session;
	public LocationsRequest lastRequest;
	public ArrayList<PlaceLocationFields> locations;
	public static QualifiedCoordinate lastCoordinate;

	public LocationsDataManager(final SessionManager aSession) {
		super(14);
		this.locations = new ArrayList<>();
		this.session = aSession;
		this.searchType = "ATMLocations";
	}

	public static LocationsDataManager getInstance() {
		LocationsDataManager instance = LocationsDataManager.instances.get("ATMLocations");
		if (instance == null) {
			instance = new LocationsDataManager(SessionManager.instance);
			LocationsDataManager.instances.put("ATMLocations", instance);
		}
		return instance;
	}

	public static boolean isReloadOnlyPreLogin(){
		Resources resources = LooptApplication.instance.getResources();
		boolean showOnlyReloadPreLogin = resources.getBoolean(R.bool.map_show_only_reload_in_pre_login);
		// True only when the resource flag is set and no user is signed in.
		return showOnlyReloadPreLogin && !SessionManager.instance.signedIn;
	}
	public void fetchLocations(final ILptServiceListener serviceListener, final LocationsRequest request) {
		// Set before serializing so that SearchType is part of the duplicate check.
		request.SearchType = this.searchType;
		Gson gson = SessionManager.instance.gson;
		final String requestJson = gson.toJson(request);

		// Gson writes a null lastRequest as "null", so the first call always goes out. A repeat
		// reports code 0 with a null response and leaves locations as they are.
		if (requestJson.equalsIgnoreCase(gson.toJson(lastRequest))){
			notifyListener(serviceListener, 0, null);
			return;
		}

		// Stored as a copy rebuilt from the JSON, so later edits to the caller's request object
		// cannot change what the next call compares against.
		lastRequest = gson.fromJson(requestJson, LocationsRequest.class);
		final LocationsPacket locationsPacket = new LocationsPacket(session, request);

		ILptNetworkListener netListener = new ILptNetworkListener() {
			@Override
			public void onNetworkResponse(int errorResId, NetworkPacket packet) {
				LocationResponse resp = locationsPacket.getLocationResponse();

				if (LptUtil.isSuccess(resp)) {
					// A new list is assigned instead of clearing the old one, so code holding the
					// previous list keeps its contents.
					LocationsDataManager.this.locations = new ArrayList<>();
					if (resp.Locations != null)
						LocationsDataManager.this.locations.addAll(resp.Locations);

					notifyListener(serviceListener, 0, resp);
				} else {
					// lastRequest is cleared on failure, so the same request again goes out to
					// the network.
					LocationsDataManager.this.lastRequest = null;
					LocationsDataManager.this.locations = new ArrayList<>();
					notifyListener(serviceListener, 1, resp);
				}
			}
		};

		CoreServices.instance.networkProvider.enqueue(locationsPacket, netListener);
	}
}
