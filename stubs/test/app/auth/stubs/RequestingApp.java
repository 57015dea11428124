package app.auth.stubs;

import static org.robolectric.Shadows.shadowOf;

import app.auth.result.AuthTokenRequester;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;

import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.data.PalmAuthRequest;
import com.transsion.xuanniao.account.auth.view.PalmAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The start: stands in for the requesting app, with Robolectric as the app's host. Run by name,
 * a screen:      mvn -q test -Dtest=RequestingApp -Dactivity=PalmAuthActivity -Dappid=demo -DappParam=profile
 * a code:        mvn -q test -Dtest=RequestingApp -Dappid=demo -Dcode=abc -Dstate=xyz
 * and -Daccount='{"nickname":..,"username":..,"avatarUrl":..,"xuanniaoId":..}' to sign in first.
 * It starts the token server stand-in, points "server_url" at it, sends the request and prints
 * what came back, and for a screen what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestingApp
{
	/** The requesting app's receiver: keeps each answer, result code 0 a result, 1 an error. */
	public static class Receiver extends ResultReceiver
	{
		public final List<Integer> codes = new ArrayList<>();
		public final List<Bundle> answers = new ArrayList<>();

		public Receiver()
		{
			super(null);
		}

		@Override protected void onReceiveResult(int resultCode, Bundle resultData)
		{
			codes.add(resultCode);
			answers.add(resultData);
		}
	}

	private static SharedPreferences settings(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Starts the server stand-in and points the app's "server_url" setting at it. */
	public static TokenServer serve(Context context) throws IOException
	{
		TokenServer server = new TokenServer();
		settings(context).edit().putString("server_url", server.url()).commit();
		return server;
	}

	/** Stores the account as the app's sign-in does. */
	public static void signIn(Context context, String account)
	{
		settings(context).edit().putString("account", account).commit();
	}

	/** The Intent with which the requesting app launches a screen. */
	public static Intent request(Context context, Class<?> screen, String appid, String appParam, ResultReceiver receiver)
	{
		return new Intent(context, screen).putExtra("appid", appid).putExtra("app_param", appParam)
			.putExtra("receiver", receiver);
	}

	/** Runs the main looper until the app has submitted this many analytics events, 10 s at most. */
	public static void awaitEvents(int count) throws InterruptedException
	{
		long deadline = System.currentTimeMillis() + 10000;
		while (ShadowLog.getLogsForTag("AthenaCust").size() < count && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		Receiver receiver = new Receiver();
		String appid = System.getProperty("appid");
		PalmAuthActivity screen = null;

		try (TokenServer server = serve(app))
		{
			if (System.getProperty("account") != null) {
				signIn(app, System.getProperty("account"));
			}
			if (System.getProperty("code") != null) {
				PalmAuthRequest authRequest = new PalmAuthRequest(new PalmAuthParam(appid), receiver);
				AuthTokenRequester.requestToken(new AuthTokenRequester(app, PalmAuthActivity.class, authRequest), app,
					System.getProperty("code"), System.getProperty("state"));
			} else {
				Class<? extends PalmAuthActivity> screenClass = Class.forName(PalmAuthActivity.class.getPackage().getName()
					+ "." + System.getProperty("activity", "PalmAuthActivity")).asSubclass(PalmAuthActivity.class);
				screen = Robolectric.buildActivity(screenClass,
					request(app, screenClass, appid, System.getProperty("appParam"), receiver)).setup().get();
			}
			awaitEvents(1);
		}

		for (int i = 0; i < receiver.answers.size(); i++) {
			Bundle answer = receiver.answers.get(i);
			if (receiver.codes.get(i) == 0) {
				System.out.println("result:");
				for (String key : new TreeSet<>(answer.keySet())) {
					System.out.println("  " + key + " = " + answer.getString(key));
				}
			} else {
				System.out.println("error " + answer.getInt("code") + ": " + answer.getString("message"));
			}
		}
		if (receiver.answers.isEmpty()) {
			System.out.println("no answer reached the requesting app");
		}
		if (screen != null) {
			System.out.println("screen " + (screen.isFinishing() ? "finished" : "open") + ", showing: " + screen.messageView.getText());
		}
	}
}
