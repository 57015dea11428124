package app.auth.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the account server's token endpoint, on 127.0.0.1 at a free port. A JSON POST
 * with a non-empty "code" (code exchange) or, without "code", a non-empty "app_param" (the
 * screens) gets code 0 and fresh tokens; an empty or missing one gets 40001 naming the field.
 */
public class TokenServer implements AutoCloseable
{
	private final HttpServer server;

	public TokenServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void answer(HttpExchange exchange) throws IOException
	{
		int status = 200;
		byte[] bytes;
		try
		{
			bytes = reply(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))
				.toString().getBytes(StandardCharsets.UTF_8);
		}
		catch (JSONException e)
		{
			status = 400;
			bytes = ("unreadable request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private static JSONObject reply(JSONObject request) throws JSONException
	{
		String field = request.has("code") ? "code" : "app_param";
		if (request.isNull(field) || request.getString(field).isEmpty()) {
			return new JSONObject().put("code", 40001).put("message", field + " is empty");
		}
		JSONObject data = new JSONObject()
			.put("access_token", UUID.randomUUID().toString())
			.put("refresh_token", UUID.randomUUID().toString())
			.put("expires_in", 7200)
			.put("open_id", UUID.randomUUID().toString());
		return new JSONObject().put("code", 0).put("message", "ok").put("data", data);
	}

	@Override public void close()
	{
		server.stop(0);
	}
}
