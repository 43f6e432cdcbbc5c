/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier,
 * so code can reach layouts, drawables, strings and other resources without R references. The
 * methods differ only in the type string they pass.
 */
package com.galtaria.lib_safakeyboard;

import android.content.Context;

public class ResourceIds
{
	/**
	 * getIdentifier returns 0 when no resource of that name and type exists, so callers need to
	 * check for 0 before using the id.
	 */
	public static int getId(Context context, String idName)
	{
		return context.getResources().getIdentifier(idName, "id", context.getPackageName());
	}

	public static int getLayoutId(Context context, String layoutName)
	{
		return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
	}

	public static int getStringId(Context context, String stringName)
	{
		return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
	}

	public static int getDrawableId(Context context, String drawableName)
	{
		return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
	}

	public static int getMipmapId(Context context, String mipmapName)
	{
		return context.getResources().getIdentifier(mipmapName, "mipmap", context.getPackageName());
	}

	public static int getStyleId(Context context, String styleName)
	{
		return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
	}

	public static int getColorId(Context context, String colorName)
	{
		return context.getResources().getIdentifier(colorName, "color", context.getPackageName());
	}

	public static int getArrayId(Context context, String arrayName)
	{
		return context.getResources().getIdentifier(arrayName, "array", context.getPackageName());
	}

	public static int getRawId(Context context, String rawName)
	{
		return context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
	}
}
