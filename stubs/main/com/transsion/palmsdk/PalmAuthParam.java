package com.transsion.palmsdk;

/** Stand-in for the SDK's auth parameters: the requesting app's appid. */
public class PalmAuthParam
{
	private final String appid;

	public PalmAuthParam(String appid)
	{
		this.appid = appid;
	}

	public String getAppid()
	{
		return appid;
	}
}
