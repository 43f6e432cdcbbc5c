/*
 * Empty final class with no fields or methods, so it holds no state or behavior.
 */
package com.garsalia.ydw.f_mall.fragment;

public final class MallFragmentMarker {
}
