package com.transsion.palmsdk.data;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.transsion.palmsdk.PalmAuthParam;

/**
 * Stand-in for the SDK's auth request. It carries the answer back to the requesting app through
 * that app's ResultReceiver: the result bundle with result code 0, or an error with code 1 and a
 * bundle holding "code" and "message".
 */
public class PalmAuthRequest
{
	private final PalmAuthParam authParam;
	private final ResultReceiver receiver;

	public PalmAuthRequest(PalmAuthParam authParam, ResultReceiver receiver)
	{
		this.authParam = authParam;
		this.receiver = receiver;
	}

	public PalmAuthParam getAuthParam()
	{
		return authParam;
	}

	public void setResult(Bundle result)
	{
		receiver.send(0, result);
	}

	public void setException(int code, String message)
	{
		Bundle error = new Bundle();
		error.putInt("code", code);
		error.putString("message", message);
		receiver.send(1, error);
	}
}
