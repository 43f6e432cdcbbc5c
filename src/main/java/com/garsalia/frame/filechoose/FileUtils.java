/*
 * Returns a path's extension together with its dot.
 */
package com.garsalia.frame.filechoose;

public class FileUtils {

	/** 带点的扩展名, 如 ".jpg"; 没有扩展名时为 "" */
	public static String getExtension(String path) {
		if (path == null) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		// For "/dir.v2/file" the last dot lies before the last slash, so "" is returned; "a."
		// gives ".".
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return "";
		}
		return path.substring(dot);
	}
}
