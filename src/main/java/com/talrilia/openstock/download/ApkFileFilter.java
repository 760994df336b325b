/*
 * Accepts file names ending in .apk, in any letter case, when a directory is listed.
 */
package com.talrilia.openstock.download;

import java.io.File;
import java.io.FilenameFilter;

	final class ApkFileFilter implements FilenameFilter {
		
		@Override
		public boolean accept(File file, String name) {
			return name.toLowerCase().endsWith(".apk");
		}
	}
