package com.nornemex.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUID 
{
	private static DeviceUID deviceUIDSingleton = null;
	private String deviceUniqueID = null;
	
	protected DeviceUID( Context ctx)
	{
		if ( ctx != null)
		{
			// Prefixing "" turns a null ANDROID_ID into the text "null" instead of throwing.
			String androidId = "" + Settings.Secure.getString( ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			
			//should work on most, if not all, devices - but it is not guaranteed to be unique
			UUID deviceUuid = new UUID( androidId.hashCode(), ( ( long) androidId.hashCode() << 32));
			
			deviceUniqueID = deviceUuid.toString();
		}
	}
	
	/** Returns the one and only instance. */
	public static DeviceUID getInstance( Context ctx)
	{
		// Only the first call's context is used. If that context was null, the id stays null for
		// good.
		if ( deviceUIDSingleton == null)
		{
			deviceUIDSingleton = new DeviceUID( ctx);
		}
		
		return deviceUIDSingleton;
	}
	
	public String getUniqueID()
	{
		return deviceUniqueID;
	}
}
