/*
 * Declares an empty final class with neither fields nor methods.
 */
package com.garsalia.ydw.view;

public final class ViewPlaceholderF {
}
