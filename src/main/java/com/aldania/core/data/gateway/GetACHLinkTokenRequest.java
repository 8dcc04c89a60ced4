package com.aldania.core.data.gateway;

/**
 * Sent as an empty JSON object.
 */
public class GetACHLinkTokenRequest {
}
