/*
 * Filled by AuthTokenRequester.post from the reply's "data" object, with expires_in read as a
 * long.
 */
package com.transsion.xuanniao.account.auth.data;

/** The tokens of the account server's token reply. */
public class AuthTokenRes
{
	public String accessToken;
	public String refreshToken;
	public long expiresIn;
	public String openId;
}
