/*
 * Declares an empty final class in the internal package, without members.
 */
package com.garsalia.ydw.view.internal;

public final class InternalViewPlaceholder
{
}
