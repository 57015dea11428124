/*
 * Each test gets a fresh TokenServer on a new port, with server_url pointed at it before the test
 * body and the server stopped after. JUnit builds a new instance per test, so Receiver answers
 * never carry over.
 */
package app.auth;

import app.auth.stubs.RequestingApp;
import app.auth.stubs.TokenServer;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Runs each test with the token server stand-in and the requesting app's receiver. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest
{
	protected static final String ACCOUNT = "{\"nickname\":\"Ann\",\"username\":\"ann\",\"avatarUrl\":\"u\",\"xuanniaoId\":\"ab\"}";
	/**
	 * Same as ACCOUNT but with xuanniaoId as JSON null, which getAccount reads as no id.
	 */
	protected static final String NO_ID = "{\"nickname\":\"Ann\",\"username\":\"ann\",\"avatarUrl\":\"u\",\"xuanniaoId\":null}";

	protected final Context app = RuntimeEnvironment.getApplication();
	protected final RequestingApp.Receiver receiver = new RequestingApp.Receiver();
	protected TokenServer server;

	@Before public void serve() throws Exception
	{
		server = RequestingApp.serve(app);
	}

	@After public void stop()
	{
		server.close();
	}

	/** The first analytics event submitted. */
	protected static String event()
	{
		// Throws if nothing has been logged yet, so call it only after awaitEvents.
		return ShadowLog.getLogsForTag("AthenaCust").get(0).msg;
	}
}
