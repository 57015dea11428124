/*
 * Filled by AccountHelper.getAccount; xuanniaoId is null for an account stored without one.
 */
package com.transsion.xuanniao.account.model.data;

/** The signed-in account. */
public class AccountRes
{
	public String nickname;
	public String username;
	public String avatarUrl;
	public String xuanniaoId;
}
