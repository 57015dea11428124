/*
 * Calls AuthTokenRequester.requestToken directly, with no screen, and reads what reaches the
 * Receiver: result code 0 with token_info, user_info and linked_id, or 1 with a code and a
 * message.
 */
package app.auth.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.auth.ServerTest;
import app.auth.stubs.RequestingApp;

import android.os.Bundle;

import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.data.PalmAuthRequest;
import com.transsion.xuanniao.account.auth.view.PalmAuthActivity;

import org.json.JSONObject;
import org.junit.Test;

/** The code exchange: AuthTokenRequester.requestToken, answered through PalmAuthCallback. */
public class PalmAuthCallbackTest extends ServerTest
{
	/**
	 * events is the running total for the test, since the log is never reset here: the second
	 * exchange waits for 2 events and returns answers.get(1).
	 */
	private Bundle exchange(String code, int events) throws Exception
	{
		PalmAuthRequest authRequest = new PalmAuthRequest(new PalmAuthParam("demo"), receiver);
		// The state is fixed at "s1"; only the code varies between exchanges.
		AuthTokenRequester.requestToken(new AuthTokenRequester(app, PalmAuthActivity.class, authRequest), app, code, "s1");
		RequestingApp.awaitEvents(events);
		assertEquals(events, receiver.answers.size());
		return receiver.answers.get(events - 1);
	}

	@Test public void codeGivesTokenAndAccount() throws Exception
	{
		RequestingApp.signIn(app, ACCOUNT);
		Bundle result = exchange("c1", 1);

		assertEquals(0, (int)receiver.codes.get(0));
		JSONObject token = new JSONObject(result.getString("token_info"));
		assertFalse(token.getString("access_token").isEmpty());
		// 7200 is the expires_in that TokenServer always sends.
		assertEquals(7200, token.getLong("expires_in"));
		assertEquals("Ann", new JSONObject(result.getString("user_info")).getString("nickName"));
		assertEquals("3105", result.getString("linked_id"));
		assertTrue(event(), event().contains("ti_s_result=success"));

		// An account without a xuanniaoId still gets its token, with no linked_id
		RequestingApp.signIn(app, NO_ID);
		Bundle noId = exchange("c2", 2);
		assertTrue(noId.containsKey("token_info"));
		assertFalse(noId.containsKey("linked_id"));
	}

	@Test public void errorsReachTheRequestingApp() throws Exception
	{
		// The server's refusal of an empty code
		Bundle error = exchange("", 1);
		// Result code 1 marks an error bundle rather than a result.
		assertEquals(1, (int)receiver.codes.get(0));
		assertEquals(40001, error.getInt("code"));
		assertEquals("code is empty", error.getString("message"));
		assertTrue(event(), event().contains("errcode=40001"));

		// An unreadable stored account
		RequestingApp.signIn(app, "not json");
		assertEquals(40104, exchange("c1", 2).getInt("code"));

		// A server that can't be reached
		server.close();
		// With the server stopped, the connection fails inside post, whose catch reports -1.
		assertEquals(-1, exchange("c1", 3).getInt("code"));
	}
}
