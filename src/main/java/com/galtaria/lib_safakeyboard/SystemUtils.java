/*
 * Static helpers for the keyboard widgets: hiding or showing the system IME for a view, reading a
 * system property by reflection, converting dp values to pixels, and checking the ro.kernel.qemu
 * property to detect an emulator.
 */
package com.galtaria.lib_safakeyboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;


public class SystemUtils
{
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public static void hideSystemKeyboard(View v)
	{
		((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public static void showSystemKeyboard(View v)
	{
		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Calls the hidden android.os.SystemProperties.get(String) by reflection; any failure is
	 * swallowed and null is returned.
	 */
	public static String getProp(Context context, String key)
	{
		String value = null;
		try
		{
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

			Class[] typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Method get = SystemProperties.getMethod("get", typeArgs);
			Object[] valueArgs = new Object[1];
			valueArgs[0] = new String(key);
			value = (String) get.invoke(SystemProperties, valueArgs);
		} catch (Exception e)
		{
		}

		return value;
	}

	/**
	 * Scales against a layout 360 units wide: on a 1080 px wide screen the scale is 3, so 10
	 * becomes 30 px.
	 */
	public static int dp2px_WidthAdaptive(Context dContext, float dpvalue)
	{
		float scale =
				dContext.getResources().getDisplayMetrics().
						widthPixels/360.0f;
		return (int)(dpvalue * scale + 0.5f);
	}
	
	/**
	 * Uses display density exactly as PwdInputEditText.dpToPx does, not screen height.
	 */
	public static int dp2px_HeightAdaptive(Context dContext, float dpvalue)
	{
		float scale =
				dContext.getResources().getDisplayMetrics().density;
		return (int) (dpvalue * scale + 0.5f);
	}

	/**
	 * Runs getprop, sends exit, waits for the process, then parses its first output line,
	 * returning true only for a value of 1. Any exception, including output that cannot be parsed
	 * as an integer, returns false.
	 */
	public static boolean isRunningInEmualtor()
	{
		String SHELL_EMULATOR_CMD = "getprop ro.kernel.qemu";
		Process p = null;
		int adb_alive = 0;
		DataOutputStream dos = null;
		try
		{
			p = Runtime.getRuntime().exec(SHELL_EMULATOR_CMD);

			dos = new DataOutputStream(p.getOutputStream());

			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(),"GBK"));

			//退出
			dos.writeBytes("exit\n");
			dos.flush();

			p.waitFor();

			adb_alive = Integer.valueOf(reader.readLine());

			if(adb_alive==1){
				return true;
			}
			return false ;
		} catch (Exception ex)
		{

		} finally
		{
			try
			{
				if(dos!=null)
					dos.close();
				p.destroy();
			}
			catch (Exception ex)
			{

			}
		}

		return false;
	}

}
