/*
 * Session reply wrapping a SessionObjectFields with the token, cipher and maintenance flags.
 */
package com.aldania.core.data.gdc;

public class SessionResponse extends GdcResponse {
    public SessionObjectFields SessionObject;
}
