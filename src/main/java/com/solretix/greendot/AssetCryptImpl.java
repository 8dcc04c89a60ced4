/*
 * Serves the app's bundled script files to the runtime by path, slicing each one out of a single
 * shared byte array and passing the slice through the runtime's TiVerify filter. A fixed,
 * read-only table maps each path to an offset and length within that array. readAsset looks the
 * path up, then hands the array and range to filterDataInRange, which reaches TiVerify by
 * reflection. Both static fields are built once, at class initialisation, before any call.
 */
package com.solretix.greendot;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * Implements the runtime's asset reader, so the runtime calls readAsset rather than opening script
 * files directly.
 */
public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt {

	/**
	 * Keyed by exact relative path, so a lookup with any other spelling returns null.
	 */
	private static final Map<String, Range> assets = initAssets();

	/**
	 * Ranges are packed back to back in the order listed, each starting where the previous ends:
	 * utils.js starts at 8544, the end of the first entry, and with length 16576 ends at 25120,
	 * where net.js begins. Adding, resizing or removing an entry means shifting every later offset
	 * to match the byte data.
	 */
	private static Map<String, Range> initAssets() {
		Map<String, Range> assetMap = new HashMap<String, Range>();
		assetMap.put("ui/aarp/android/addMoneyScreen.js", new Range(0, 8544));
		assetMap.put("utils.js", new Range(8544, 16576));
		assetMap.put("net.js", new Range(25120, 1376));
		assetMap.put("util/HMAC.js", new Range(26496, 448));
		assetMap.put("ui/aarp/android/accountBalanceScreen.js", new Range(26944, 6000));
		assetMap.put("ui/greendot/android/reloaderATMScreen.js", new Range(32944, 4896));
		assetMap.put("util/cryptoHelper.js", new Range(37840, 2160));
		assetMap.put("globals.js", new Range(40000, 64));
		assetMap.put("util/Crypto.js", new Range(40064, 2048));
		assetMap.put("ui/greendot/android/transactionIndividualScreen.js", new Range(42112, 2128));
		assetMap.put("util/navigation.js", new Range(44240, 3184));
		assetMap.put("ui/greendot/android/waiveChargeScreen.js", new Range(47424, 5840));
		assetMap.put("config/template.js", new Range(53264, 736));
		assetMap.put("config/debug.js", new Range(54000, 464));
		assetMap.put("ui/greendot/android/termsScreen.js", new Range(54464, 23152));
		assetMap.put("util/SHA1.js", new Range(77616, 816));
		assetMap.put("config/merchantSettings.js", new Range(78432, 5024));
		assetMap.put("util/NavigationController.js", new Range(83456, 2240));
		assetMap.put("bl/login.js", new Range(85696, 6992));
		assetMap.put("ui/greendot/android/updateRequired.js", new Range(92688, 2736));
		assetMap.put("ui/greendot/android/loginScreen.js", new Range(95424, 3184));
		assetMap.put("util/hotp.js", new Range(98608, 880));
		assetMap.put("ui/greendot/android/viewMap.js", new Range(99488, 2416));
		assetMap.put("bl/accountBalanceScreen.js", new Range(101904, 6448));
		assetMap.put("ui/aarp/android/reloaderATMScreen.js", new Range(108352, 7088));
		assetMap.put("ui/aarp/android/settingsScreen.js", new Range(115440, 2992));
		assetMap.put("startup.js", new Range(118432, 3280));
		assetMap.put("ui/aarp/android/waiveChargeScreen.js", new Range(121712, 7536));
		assetMap.put("bl.js", new Range(129248, 208));
		assetMap.put("ui/greendot/android/settingsScreen.js", new Range(129456, 1808));
		assetMap.put("ui.js", new Range(131264, 1904));
		assetMap.put("ui/greendot/android/loading.js", new Range(133168, 1200));
		assetMap.put("ui/greendot/android/menuHeader.js", new Range(134368, 2848));
		assetMap.put("util/jssha.js", new Range(137216, 3872));
		assetMap.put("bl/settingsScreen.js", new Range(141088, 2656));
		assetMap.put("app.js", new Range(143744, 4912));
		assetMap.put("ui/greendot/android/uiHelper.js", new Range(148656, 1744));
		assetMap.put("ui/greendot/android/addMoneyScreen.js", new Range(150400, 5648));
		assetMap.put("ui/aarp/android/transactionIndividualScreen.js", new Range(156048, 3856));
		assetMap.put("ui/greendot/android/accountBalanceScreen.js", new Range(159904, 3872));
		assetMap.put("config/requestHeaders.js", new Range(163776, 1072));
		assetMap.put("config.js", new Range(164848, 144));
		assetMap.put("util/aes.js", new Range(164992, 13808));
		assetMap.put("bl/addMoneyScreen.js", new Range(178800, 5344));
		assetMap.put("bl/transactionScreen.js", new Range(184144, 2272));
		assetMap.put("ui/greendot/android/reloaderAtmScreenLocations.js", new Range(186416, 5520));
		assetMap.put("bl/reloaderATMScreen.js", new Range(191936, 6336));
		assetMap.put("ui/aarp/android/transactionScreen.js", new Range(198272, 5664));
		assetMap.put("ui/greendot/android/transactionScreen.js", new Range(203936, 3968));
		assetMap.put("util/uuid.js", new Range(207904, 608));
		assetMap.put("ui/greendot/android/securityQuestionsScreen.js", new Range(208512, 2528));
		assetMap.put("util/jsHash.js", new Range(211040, 3024));
		assetMap.put("config/productSkins.js", new Range(214064, 6512));


		
		// Wrapped read-only so no caller can change the lookup table.
		return Collections.unmodifiableMap(assetMap);
	}

	/**
	 * ISO-8859-1 turns each char with a code up to 255 into exactly one byte, so string positions
	 * and byte offsets in the range table line up.
	 */
	private static final byte[] assetsBytes = Charset.forName("ISO-8859-1").encode(initAssetsBytes()).array(); 
	
	@Override
	public String readAsset(String path) {
		Range range = assets.get(path);
		// The filtered bytes are decoded with the platform default charset.
		return range == null ? null : new String(filterDataInRange(assetsBytes, range.offset, range.length));
	}

	/**
	 * Any failure to find or invoke TiVerify is logged and swallowed, leaving the empty array to
	 * be returned instead of an exception.
	 */
	private static byte[] filterDataInRange(byte[] aBytes, int aStart, int aRange) {
		byte[] rval = new byte[0];
		try {
			Class TiVerifyClass = Class.forName("org.appcelerator.titanium.TiVerify");
			Method method = TiVerifyClass.getMethod("filterDataInRange", byte[].class, int.class, int.class);
			// The looked-up method is given the full array plus the start offset and length; the
			// class object is passed as the receiver.
			rval = (byte[]) method.invoke(TiVerifyClass, aBytes, aStart, aRange);
		} catch (Exception e) {
			Log.e("AssetCryptImpl", "Unable to load asset data.", e);
		}
		return rval;
	}

	/**
	 * Plain holder for one asset's start offset and byte count within the shared array.
	 */
	private static class Range {
		int offset;
		int length;

		public Range(int aOffset, int aLength) {
			offset = aOffset;
			length = aLength;
		}
	}

}
