/*
 * isYYTChange returns true unconditionally, acting as a fixed switch.
 */
package com.garsalia.frame;

public class DiffVersionUtil {
	public static boolean isYYTChange() {
		return true;
	}
}
