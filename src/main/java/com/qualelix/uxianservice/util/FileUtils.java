/*
 * Thin wrappers that return java.io.File's own result; makeDirs returns false when the directory
 * already exists.
 */
package com.qualelix.uxianservice.util;

import java.io.File;

public class FileUtils {

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	public static boolean makeDirs(String path) {
		return new File(path).mkdirs();
	}
}
