/*
 * Posts an address update to Address/Update, serializing the AddressUpdateRequest to JSON at
 * construction time. setResponse decodes the reply as AddressUpdateResponse, keeps it for
 * getAddressUpdateResponse and passes it to the base.
 */
package com.aldania.core.network.address.packets;

import com.aldania.core.data.gdc.AddressUpdateRequest;
import com.aldania.core.data.gdc.AddressUpdateResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class AddressUpdatePacket extends GdcPacket {
    AddressUpdateResponse mResponse = null;

    public AddressUpdatePacket(SessionManager ctx,
                               AddressUpdateRequest request) {
        super(ctx);

        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String result){
        super.setResponse(result);

        mResponse = mGson.fromJson(result, AddressUpdateResponse.class);
        setGdcResponse(mResponse);
    }

    /**
     * Returns null until a response has been set.
     */
    public AddressUpdateResponse getAddressUpdateResponse(){
        return mResponse;
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public String getUri() {
        return "Address/Update";
    }
}
