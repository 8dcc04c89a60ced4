/*
 * Immutable capture settings: shared or app-specific Pictures storage, the FileProvider authority,
 * and an optional subdirectory that, when null, leaves files directly in the base directory.
 */
package com.aldania.conversationsdk.media2;

public class CaptureConfig {

    public final boolean publicStorage;
    public final String subDirectory;
    public final String authority;

    public CaptureConfig(boolean publicStorage, String authority) {
        this(publicStorage, authority, null);
    }

    public CaptureConfig(boolean publicStorage, String authority, String subDirectory) {
        this.publicStorage = publicStorage;
        this.authority = authority;
        this.subDirectory = subDirectory;
    }

}
