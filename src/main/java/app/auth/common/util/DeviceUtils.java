/*
 * Joins brand and model with one space, e.g. "B M"; the tests compare linked_bd with it.
 */
package app.auth.common.util;

import android.os.Build;

public class DeviceUtils
{
	/** The device's brand and model. */
	public static String getDeviceInfo()
	{
		return Build.BRAND + " " + Build.MODEL;
	}
}
