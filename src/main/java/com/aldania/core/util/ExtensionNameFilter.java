/*
 * Accepts file names ending in an extension, which is normalised to start with a dot. Names are
 * lowercased before matching, so an extension containing uppercase letters matches nothing.
 */
package com.aldania.core.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

public final class ExtensionNameFilter implements FilenameFilter {
	public final String extension;

	public ExtensionNameFilter(String extension) {
		if (extension.startsWith(".")) {
			this.extension = extension;
		} else {
			this.extension = ".".concat(extension);
		}
	}
	@Override
	public final boolean accept(File dir, String name) {
		if (LptUtil.isNullOrBlank(name)) {
			return false;
		}

		return name.toLowerCase(Locale.US).endsWith(this.extension);
	}
}
