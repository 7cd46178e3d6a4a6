/*
 * Reports whether a path exists, returning false instead of throwing on any error.
 */
package com.media.util;

import java.io.File;

/**
 * @ClassName: FileUtils
 */
public class FileUtils {
	
	public static boolean exists(String path) {
		try {
			File file = new File(path);
			return file.exists();
		} catch (Exception e) {
		}
		return false;
	}

}
