/*
 * Empty final class with no members, fields or methods at all.
 */
package com.garsalia.ydw.utils;

public final class EmptyHelper {
}
