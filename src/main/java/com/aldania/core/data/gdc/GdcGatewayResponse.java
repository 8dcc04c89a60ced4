package com.aldania.core.data.gdc;

import java.util.List;

/**
 * Base of the gateway replies (lower-case JSON names). authproviderinfo, or
 * errors[0].additionalinfo, carries a GDC reply as a JSON string; the packet parses it into
 * mFlexResponse.
 */
public class GdcGatewayResponse extends GdcResponse
{
    public List<ErrorFields> errors;
    public String authproviderinfo;

    public transient GdcResponse mFlexResponse;

    public static class ErrorFields
    {
        public String code;
        public String message;
        public String additionalinfo;
    }
}
