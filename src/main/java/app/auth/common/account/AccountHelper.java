/*
 * Parses the stored string into an AccountRes anew on each call, so every call sees the latest
 * sign-in.
 */
package app.auth.common.account;

import android.content.Context;
import android.preference.PreferenceManager;

import com.transsion.xuanniao.account.model.data.AccountRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the signed-in account that sign-in stored in the app's SharedPreferences, as one JSON
 * object under "account".
 */
public class AccountHelper
{
	/**
	 * Holder's INSTANCE is created when Holder is first used, not when AccountHelper loads.
	 */
	public static class Holder
	{
		public static final AccountHelper INSTANCE = new AccountHelper();
	}

	/** The signed-in account, or null when none is stored; an unreadable one throws. */
	public AccountRes getAccount(Context context) throws JSONException
	{
		String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("account", null);
		if (stored == null) {
			return null;
		}
		// A string that is not a JSON object, such as the tests' "not json", throws JSONException
		// here.
		JSONObject json = new JSONObject(stored);
		AccountRes account = new AccountRes();
		// getString throws on a missing key, so these three fields are required.
		account.nickname = json.getString("nickname");
		account.username = json.getString("username");
		account.avatarUrl = json.getString("avatarUrl");
		// An account without a xuanniaoId (missing or null) has none
		account.xuanniaoId = json.isNull("xuanniaoId") ? null : json.getString("xuanniaoId");
		return account;
	}
}
