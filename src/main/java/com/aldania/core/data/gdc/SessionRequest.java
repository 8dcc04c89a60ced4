/*
 * Session request body that carries only the build version.
 */
package com.aldania.core.data.gdc;

public class SessionRequest {
    public String BuildVersion;
}
