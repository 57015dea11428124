/*
 * code is the server's reply code, or -1 when post itself hit an exception.
 */
package com.transsion.xuanniao.account.comm.mvpbase;

/** An error reply of the account server: its code and message. */
public class BaseData
{
	public final int code;
	public final String message;

	public BaseData(int code, String message)
	{
		this.code = code;
		this.message = message;
	}
}
