/*
 * Each test launches a screen through Robolectric with the Intent the requesting app sends and
 * waits until an analytics event is logged. It then checks what reached the Receiver, the screen's
 * text and whether the screen finished.
 */
package app.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.auth.common.util.DeviceUtils;
import app.auth.ServerTest;
import app.auth.stubs.RequestingApp;

import android.os.Bundle;

import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.xuanniao.account.auth.view.PalmAuthActivity;
import com.transsion.xuanniao.account.auth.view.PalmAuthActivity2;
import com.transsion.xuanniao.account.auth.view.PalmPrevActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Set;

/** The three screens, launched as the requesting app launches them. */
public class ScreensTest extends ServerTest
{
	private <T extends PalmAuthActivity> T launch(Class<T> screen, String appParam) throws Exception
	{
		// setup() runs onCreate, so the request is already on its way when this returns.
		T activity = Robolectric.buildActivity(screen, RequestingApp.request(app, screen, "demo", appParam, receiver)).setup().get();
		// Waits for the first logged event, which is why tests that launch more than once reset
		// the log in between.
		RequestingApp.awaitEvents(1);
		return activity;
	}

	@Test public void authActivityDeliversTokenAndAccount() throws Exception
	{
		RequestingApp.signIn(app, ACCOUNT);
		PalmAuthActivity activity = launch(PalmAuthActivity.class, "profile");

		Bundle result = receiver.answers.get(0);
		assertEquals(Set.of("token_info", "user_info", "linked_id", "linked_pkg", "linked_bd"), result.keySet());
		assertEquals("3105", result.getString("linked_id"));
		assertEquals("app.auth", result.getString("linked_pkg"));
		assertEquals(DeviceUtils.getDeviceInfo(), result.getString("linked_bd"));
		assertTrue(activity.isFinishing());
		assertTrue(event(), event().contains("ti_s_result=success"));
	}

	@Test public void accountWithoutIdStillGetsToken() throws Exception
	{
		RequestingApp.signIn(app, NO_ID);
		for (Class<? extends PalmAuthActivity> screen : List.of(PalmAuthActivity.class, PalmAuthActivity2.class, PalmPrevActivity.class)) {
			// The log keeps events across launches; without the reset, launch would return as soon
			// as the first screen's event was there.
			ShadowLog.reset();
			launch(screen, "profile");
		}
		assertEquals(3, receiver.answers.size());
		for (Bundle result : receiver.answers) {
			// No linked_id key when the account has no xuanniaoId, on every screen.
			assertEquals(Set.of("token_info", "user_info", "linked_pkg", "linked_bd"), result.keySet());
		}
	}

	@Test public void authActivity2WithoutAccountDeliversToken() throws Exception
	{
		PalmAuthActivity2 activity = launch(PalmAuthActivity2.class, "profile");

		// With nobody signed in, only the token comes back.
		assertEquals(Set.of("token_info"), receiver.answers.get(0).keySet());
		assertTrue(activity.isFinishing());
	}

	@Test public void prevActivityDeliversOnce() throws Exception
	{
		PalmPrevActivity activity = launch(PalmPrevActivity.class, "profile");
		// A second request on the same screen logs a second event, yet the receiver must still
		// hold only one answer.
		PalmPrevActivity.startAuth(activity, "profile", new PalmAuthParam("demo"));
		RequestingApp.awaitEvents(2);

		assertEquals(2, ShadowLog.getLogsForTag("AthenaCust").size());
		assertEquals(1, receiver.answers.size());
		assertTrue(activity.isFinishing());
	}

	@Test public void errorsAreShownOnTheScreen() throws Exception
	{
		// An empty app_param makes TokenServer answer 40001 "app_param is empty". showError puts
		// that on the screen, the screen stays open and nothing reaches the receiver.
		PalmAuthActivity refused = launch(PalmAuthActivity.class, "");
		assertEquals("app_param is empty (40001)", refused.messageView.getText().toString());
		assertFalse(refused.isFinishing());
		assertTrue(receiver.answers.isEmpty());
		assertTrue(event(), event().contains("errcode=40001"));

		ShadowLog.reset();
		// This request succeeds at the server, but the stored account can't be parsed.
		RequestingApp.signIn(app, "not json");
		assertTrue(launch(PalmAuthActivity.class, "profile").messageView.getText().toString().endsWith("(40104)"));
	}
}
