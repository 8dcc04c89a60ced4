package com.aldania.core.data.gdc;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base of the server replies: {"Response":{"Code":0,"Detail":"Success"},"Errors":[{"Code":…}]}.
 * The static helpers take null and treat it as a reply without codes.
 */
public class GdcResponse
{
    public ResponseFields Response;
    public ErrorsFields[] Errors;

    // The codes of Response and Errors, collected on first use.
    private transient Set<Integer> respCodeCache;
    // Device clock minus the server's, in seconds, from the reply's Date header (LptUtil.getServerTimeDelta).
    public transient Long serverTimeDelta;

    /**
     * Forgets the collected codes, so a changed Response.Code or Errors is read again.
     */
    public void expireRespCodeCache()
    {
        respCodeCache = null;
    }

    /**
     * The non-zero Response code, every Errors code and every gateway errors code, in that order.
     */
    public static Set<Integer> getErrorCodes(GdcResponse response)
    {
        if (response == null)
        {
            return new LinkedHashSet<>();
        }
        if (response.respCodeCache == null)
        {
            Set<Integer> codes = new LinkedHashSet<>();
            if (response.Response != null && response.Response.Code != 0)
            {
                codes.add(response.Response.Code);
            }
            if (response.Errors != null)
            {
                for (ErrorsFields error : response.Errors)
                {
                    if (error != null)
                    {
                        codes.add(error.Code);
                    }
                }
            }
            if (response instanceof GdcGatewayResponse && ((GdcGatewayResponse) response).errors != null)
            {
                for (GdcGatewayResponse.ErrorFields error : ((GdcGatewayResponse) response).errors)
                {
                    try
                    {
                        codes.add(Integer.parseInt(error.code.trim()));
                    }
                    catch (RuntimeException e)
                    {
                        // A gateway code that is not a number names no branch of the callers.
                    }
                }
            }
            response.respCodeCache = codes;
        }
        return response.respCodeCache;
    }

    public static boolean findErrorCode(GdcResponse response, int code)
    {
        return getErrorCodes(response).contains(code);
    }

    public static boolean findErrorCode(GdcResponse response, int[] codes)
    {
        for (int code : codes)
        {
            if (findErrorCode(response, code))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The codes joined with commas, e.g. "30116029,30116063"; "" when there are none.
     */
    public static String getErrorCodesString(GdcResponse response)
    {
        StringBuilder builder = new StringBuilder();
        for (Integer code : getErrorCodes(response))
        {
            if (builder.length() > 0)
            {
                builder.append(',');
            }
            builder.append(code);
        }
        return builder.toString();
    }

    /**
     * Response.Code, or the first Errors code when the Response block is missing; -1 for null.
     */
    public static int getCode(GdcResponse response)
    {
        if (response == null)
        {
            return -1;
        }
        if (response.Response != null)
        {
            return response.Response.Code;
        }
        if (response.Errors != null && response.Errors.length > 0 && response.Errors[0] != null)
        {
            return response.Errors[0].Code;
        }
        return -1;
    }

    /**
     * The first error's client message, else its default message; null when there is none.
     */
    public static String getClientMessage(GdcResponse response)
    {
        if (response == null || response.Errors == null)
        {
            return null;
        }
        for (ErrorsFields error : response.Errors)
        {
            if (error != null)
            {
                return error.ClientMessage != null ? error.ClientMessage : error.DefaultMessage;
            }
        }
        return null;
    }

    public static boolean isNullResponse(GdcResponse response)
    {
        return response == null || response.Response == null;
    }
}
