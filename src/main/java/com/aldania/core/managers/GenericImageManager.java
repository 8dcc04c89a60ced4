/*
 * Process-wide singleton that listens for service 200 results carrying a GenericCallbackImage. It
 * shrinks map images from one URL prefix to thumbnails and keeps the 20 most recently used images
 * by URL. clearCache recycles every cached bitmap and purges the image network provider's
 * executor.
 */
package com.aldania.core.managers;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.aldania.core.data.GenericCallbackImage;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.GenericImageNetworkProvider;
import com.aldania.core.util.ImageUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GenericImageManager implements ILptServiceListener {
	public static final GenericImageManager INSTANCE;

	static {
		INSTANCE = new GenericImageManager();
	}

	public static int thumbnailSize;

	/**
	 * Access-ordered LinkedHashMap: each get or put moves an entry to the end, and
	 * removeEldestEntry drops the least recently used one once a 21st is added. The map is not
	 * thread-safe, so the put below and clearCache hold the manager's lock.
	 */
	public final Map<String, GenericCallbackImage> imageCache = new LinkedHashMap<String, GenericCallbackImage>(20, 0.8f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, GenericCallbackImage> eldest) {
			return size() > 20;
		}
	};
	public final List<GenericImageCallback> callbacks = Collections.synchronizedList(new ArrayList<GenericImageCallback>());

	private GenericImageManager() {
		GenericImageManager.thumbnailSize = 60;
	}

	public void removeCallback(String ldUrl, GenericCallbackImage image) {
		synchronized (this.callbacks) {
			for (GenericImageCallback cb : this.callbacks) {
				if (ldUrl.equalsIgnoreCase(null) && image == null)
				{
					this.callbacks.remove(cb);
					return;
				}
			}
		}
	}

	@Override
	public void onServiceResult(int serviceID, int resultCode, Object result) {
		if (serviceID == 200) {
			if (resultCode == 0 && result instanceof GenericCallbackImage) {
				GenericCallbackImage image = (GenericCallbackImage) result;
				try {
					if (image.fileUrl.startsWith("http://images.example/app/m/map.ashx")) {
						Bitmap bmp = image.image;

						if (bmp != null) {
							int width = bmp.getWidth();
							int height = bmp.getHeight();
							// Fits the bitmap inside a thumbnailSize square while keeping its
							// aspect ratio. For 120x240 the scales are 0.5 and 0.25; the smaller,
							// 0.25, wins and the result is 30x60.
							float widthScale = ((float) GenericImageManager.thumbnailSize) / ((float) width);
							float scale = ((float) GenericImageManager.thumbnailSize) / ((float) height);

							if (widthScale < scale) {
								scale = widthScale;
							}

							Matrix matrix = new Matrix();
							matrix.postScale(scale, scale);
							matrix.postRotate(0f);
							image.image = ImageUtilities.transformBitmap(Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true));
						}
					}

					this.removeCallback(image.fileUrl, image);
					synchronized (this) {
						this.imageCache.put(image.fileUrl, image);
					}
					return;
				} catch (Exception e) {
					this.removeCallback(image.fileUrl, null);
					return;
				}
			} else {
				// On a failure code or any other result type, the result itself is used as the
				// URL.
				this.removeCallback((String)result, null);
				return;
			}
		}
	}

	public synchronized void clearCache() {
		for (GenericCallbackImage image : imageCache.values()) {
			if ((image != null) && (image.image != null)) {
				// Bitmaps are recycled and nulled before the map is cleared, so anyone still
				// holding a GenericCallbackImage sees image as null instead of a recycled bitmap.
				image.image.recycle();
				image.image = null;
			}
		}
		imageCache.clear();
		GenericImageNetworkProvider.instance.executor.purge();
	}

	public final class GenericImageCallback {
		@Override
		public final boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (o instanceof GenericImageCallback) {
				return false;
			}
			return false;
		}

		@Override
		public final int hashCode() {
			return System.identityHashCode(this);
		}
	}
}
