/*
 * Declares an empty final class with no fields or methods.
 */
package com.garsalia.ydw.f_pay;

public final class PayMarkerD {
}
