/*
 * Declares another empty final class with no fields or methods.
 */
package com.garsalia.ydw.main;

public final class ReservedPlaceholderTwo {
}
