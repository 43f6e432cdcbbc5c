/*
 * Declares an empty final class with no members or behaviour.
 */
package com.garsalia.ydw.f_performance.activity;

public final class PlaceholderOne {
}
