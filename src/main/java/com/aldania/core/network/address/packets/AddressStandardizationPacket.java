/*
 * Posts an address to Address/Standardization and decodes the reply as
 * AddressStandardizationResponse. The request is serialized to JSON in the constructor, so later
 * changes to that object are not sent. The decoded reply is stored for
 * getAddressStandardizationResponse and also given to the base.
 */
package com.aldania.core.network.address.packets;

import com.aldania.core.data.gdc.AddressStandardizationRequest;
import com.aldania.core.data.gdc.AddressStandardizationResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class AddressStandardizationPacket extends GdcPacket {
    AddressStandardizationResponse mResponse = null;

    public AddressStandardizationPacket(SessionManager ctx,
                                        AddressStandardizationRequest request) {
        super(ctx);

        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String result){
        super.setResponse(result);

        mResponse = mGson.fromJson(result, AddressStandardizationResponse.class);
        setGdcResponse(mResponse);
    }

    /**
     * Null before setResponse has run.
     */
    public AddressStandardizationResponse getAddressStandardizationResponse(){
        return mResponse;
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public String getUri() {
        return "Address/Standardization";
    }
}
