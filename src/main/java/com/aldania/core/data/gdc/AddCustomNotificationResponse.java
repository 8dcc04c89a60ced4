/*
 * Reply that adds nothing; callers read only the inherited Response and Errors.
 */
package com.aldania.core.data.gdc;

public class AddCustomNotificationResponse extends GdcResponse {
}
