/*
 * Enumerates six kinds of device, install and cookie identifier.
 */
package analytics.session;

public enum IdentifierType {
    DeviceId,
    AndroidAdvertisingId,
    AndroidInstallationId,
    a1Cookie,
    a3Cookie,
    bCookie
}
