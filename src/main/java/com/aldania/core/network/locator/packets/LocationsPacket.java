/*
 * Builds a GET query for nearby locations and keeps it in mLocationUrl, which getUri returns. The
 * query holds account, coordinates, radius, address parts and a location type. It is assembled
 * once in the constructor, so later changes to the request have no effect. The JSON reply is
 * parsed into a LocationResponse, which getLocationResponse returns.
 */
package com.aldania.core.network.locator.packets;

import com.solretix.greendot.R;
import com.aldania.core.LooptApplication;
import com.aldania.core.data.gdc.LocationResponse;
import com.aldania.core.data.gdc.LocationsRequest;
import com.aldania.core.managers.LocationsDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.net.URLEncoder;

public class LocationsPacket extends GdcPacket {
	LocationResponse mResponse;

	private String mLocationUrl = "Locator/Locations";

	public LocationsPacket(SessionManager manager, LocationsRequest request) {
		super(manager);

		boolean useAccountId = LooptApplication.instance.getResources().getBoolean(R.bool.map_get_location_by_account_id);

		// Tracks whether the next parameter opens the query string or joins it; it switches to &
		// once a parameter has been added.
		String separatorStr = "?";

		if (SessionManager.instance.useAccountId && useAccountId) {
			String accountId = CoreServices.getUserDataManager().getAccountId();
			if (!LptUtil.isNullOrEmpty(accountId)) {
				mLocationUrl += "?accountid=" + accountId;
				separatorStr = "&";
			}
		}

		// Zero is treated like null and skipped, so a coordinate of exactly 0 is never sent.
		if(request.Latitude != null && request.Latitude != 0){
			mLocationUrl += separatorStr + "Latitude=" + Double.toString(request.Latitude);
			separatorStr = "&";
		}

		if(request.Longitude != null && request.Longitude != 0){
			mLocationUrl += separatorStr + "Longitude=" + Double.toString(request.Longitude);
			separatorStr = "&";
		}

        // Radius is always appended and defaults to 10 when it is missing or zero; e.g. with no
        // account id and no coordinates the path becomes Locator/Locations?radius=10.
        if (request.Radius != null && request.Radius != 0)
        {
            mLocationUrl += separatorStr + "radius=" + Integer.toString(request.Radius);
        }
        else
        {
            mLocationUrl += separatorStr + "radius=10";
        }

		// City, state and zip can join with & directly because the radius step above has always
		// opened the query string.
		if (request.City != null && request.City.length() > 0) {
			mLocationUrl += "&city=" + URLEncoder.encode(request.City);
		}

		if (request.State != null && request.State.length() > 0) {
			mLocationUrl += "&state=" + URLEncoder.encode(request.State);
		}

		if (request.Zip != null && request.Zip.length() > 0) {
			mLocationUrl += "&zip=" + URLEncoder.encode(request.Zip);
		}

        // Type 2 is used when LocationsDataManager.isReloadOnlyPreLogin() is true; otherwise the
        // value comes from an integer resource.
        mLocationUrl += "&type=" + (LocationsDataManager.isReloadOnlyPreLogin() ? 2
				: LooptApplication.instance.getResources().getInteger(R.integer.type_location));
	}

	public void setResponse(String response) {
		super.setResponse(response);
		mResponse = mGson.fromJson(response, LocationResponse.class);
		setGdcResponse(mResponse);
	}
	
	public int getHttpMethod(){
		return HTTP_GET;
	}

	public LocationResponse getLocationResponse(){
		return this.mResponse;
	}

	@Override
	public String getUri() {
		return mLocationUrl;
	}

    @Override
    public boolean isUserMethodPacket() {
		return false;
    }

	@Override
	public boolean isVersion3Packet() { return true; }
}
