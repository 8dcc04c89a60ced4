/*
 * Stand-in for the Titanium SDK's KrollAssetHelper (shipped inside the Titanium SDK, not on any
 * registry): only the AssetCrypt interface the app implements. Nothing here decodes anything.
 */
package org.appcelerator.kroll.util;

public final class KrollAssetHelper {
    private KrollAssetHelper() {
    }

    public interface AssetCrypt {
        String readAsset(String path);
    }
}
