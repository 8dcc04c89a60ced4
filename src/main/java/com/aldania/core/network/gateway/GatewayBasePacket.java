/*
 * Base for gateway calls built on GdcPacket. It adds gateway headers to each request, turns any
 * reply body into a typed GdcGatewayResponse with a Response block always filled in, and can pull
 * an embedded response out of that envelope. Subclasses set mAuthorizationHeader or mDeviceType
 * before headers are built and call createGdcGatewayResponse from setResponse. extractFlexResponse
 * then works on the object that call returned.
 */
package com.aldania.core.network.gateway;

import android.util.Pair;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.ResponseFields;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import logging.AppLogger;

public class GatewayBasePacket extends GdcPacket {

    /**
     * Normalized JSON of the last response built by createGdcGatewayResponse, including any
     * synthesized Response block.
     */
    private String mGdcGatewayResponseString;

    /**
     * Raw JSON last chosen by extractFlexResponse, set to an empty string when nothing was found.
     */
    private String mFlexResponseString;

    protected String mAuthorizationHeader;

    protected String mDeviceType;

    protected static final String GATEWAY_BEARER = "Bearer ";
    private static final String GATEWAY_CLIENT = "FlexClient";
    private static final String GATEWAY_V2_CLIENT = "FlexV2Client";

    protected static final String RECAPTCHA_DEVICE_TYPE = "3";

    public GatewayBasePacket(SessionManager sessionManager) {
        super(sessionManager);
    }

    /**
     * The body is parsed only after JSONObject accepts it. An empty or non-object body instead
     * yields an empty GdcGatewayResponse, round-tripped through Gson so that the caller still gets
     * an instance of T.
     */
    public <T extends GdcGatewayResponse> T createGdcGatewayResponse(String responseString, Class<T> classOfT){
        boolean isJsonObject = false;
        if (!LptUtil.isNullOrEmpty(responseString)) {
            try {
                new JSONObject(responseString);
                isJsonObject = true;
            }
            catch (JSONException ej) {
                AppLogger.logError(ej.getMessage());
            }
        }

        GdcGatewayResponse gatewayResponse;
        if (isJsonObject) {
            gatewayResponse = mGson.fromJson(responseString, classOfT);
        }
        else {
            gatewayResponse = new GdcGatewayResponse();
            responseString = mGson.toJson(gatewayResponse);
            gatewayResponse = mGson.fromJson(responseString, classOfT);
        }

        // When the body carries no Response block, one is derived from the HTTP status: 204 gives
        // Code 0 and "Success", while 503 gives Code 503 and "Gateway API HTTP Failure".
        if (gatewayResponse.Response == null) {
            gatewayResponse.Response = new ResponseFields();
            int statusCode = getStatusCode();
            if (statusCode >= 200 && statusCode < 300) {
                gatewayResponse.Response.Code = 0;
                gatewayResponse.Response.Detail = "Success";
            } else {
                gatewayResponse.Response.Code = statusCode;
                gatewayResponse.Response.Detail = "Gateway API HTTP Failure";
            }
        }
        mGdcGatewayResponseString = mGson.toJson(gatewayResponse);
        return (T)gatewayResponse;
    }

    @Override
    public List<Pair<String, String>> createRequestHeaders() {
        List<Pair<String, String>> headerItems = super.createRequestHeaders();
        headerItems.add(new Pair("RequestId", UUID.randomUUID().toString()));
        // An explicit mAuthorizationHeader takes precedence. Otherwise the session token is sent
        // as a bearer token, except when the device type is the reCAPTCHA value, in which case no
        // Authorization header is added.
        if (LptUtil.isNullOrEmpty(mAuthorizationHeader)) {
            if (!RECAPTCHA_DEVICE_TYPE.equals(mDeviceType)) {
                headerItems.add(new Pair("Authorization", GATEWAY_BEARER + mSessionManager.sessionToken));
            }
        } else {
            headerItems.add(new Pair("Authorization", mAuthorizationHeader));
        }
        if (!LptUtil.isNullOrEmpty(mDeviceType)) {
            headerItems.add(new Pair("DeviceType", mDeviceType));
            // Clearing the field means that DeviceType, and the reCAPTCHA exemption above, apply
            // only to the first header build after the field is set.
            mDeviceType = null;
        }
        headerItems.add(new Pair("Originator", GATEWAY_CLIENT));
        return headerItems;
    }

    public String getGdcGatewayResponseString(){
        return mGdcGatewayResponseString;
    }

    public <T extends GdcResponse> T extractFlexResponse(GdcGatewayResponse gatewayResponse, Class<T> classOfT)
    {
        boolean hasAdditionalInfo = false;
        if (LptUtil.isNotNull(gatewayResponse))
        {
            //apiresponse case
            if(gatewayResponse.authproviderinfo != null)
            {
                mFlexResponseString = gatewayResponse.authproviderinfo;
            }

        }
        //this flow happens when error object has value
        if (gatewayResponse != null && gatewayResponse.errors != null
                && gatewayResponse.errors.size() > 0 && gatewayResponse.errors.get(0).additionalinfo != null)
        {
            //errors case
            hasAdditionalInfo = true;
        }
        // Because this assignment runs after the authproviderinfo one, additional info from the
        // first error takes precedence when both exist.
        if (hasAdditionalInfo)
        {
            mFlexResponseString = gatewayResponse.errors.get(0).additionalinfo;
        }

        // With nothing to parse, the method returns null rather than a default instance.
        if( LptUtil.isNullOrEmpty(mFlexResponseString))
        {
            mFlexResponseString = "";
            return null;
        }
        return mGson.fromJson(mFlexResponseString,classOfT);
    }

    public String getFlexResponseString(){
        return mFlexResponseString;
    }

    @Override
    public String getVersionPath() {
        return "";
    }
}
