/*
 * Runs a JDK HttpServer on the loopback interface at a free port and checks that ASHttpRequest
 * posts its values form-encoded. The reply, or a fixed error text, reaches the engine as an
 * HTTPRequestResult call with the request's index as the first argument. The first server echoes
 * the method, path and body, so the reply shows exactly what was sent.
 */
package com.bririmex.core;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

// HTTP requests, against a server on this machine
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	@Rule
	public final TestApp app = new TestApp();

	@Test
	public void formPostedAndReplyReachesEngineByIndex() throws Exception {
		// Port 0 lets the system pick a free port, read back later through getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// An echo in the form "METHOD /path" then a newline and the raw body, for example
			// "POST /score\nname=a+b%26c".
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + body).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		try {
			app.launch();
			ASHttpRequest request = new ASHttpRequest(3);
			// The value is encoded on the wire: the space becomes '+' and '&' becomes %26.
			request.addValue("name", "a b&c");
			request.send("http://127.0.0.1:" + server.getAddress().getPort() + "/score");
			// The call waits until the engine stub has one recorded call; its first argument is
			// the index passed to the constructor.
			Object[] result = TestApp.engine("HTTPRequestResult", 1).get(0);
			assertEquals(3, result[0]);
			assertEquals("POST /score\nname=a+b%26c", result[1]);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void errorReplyOrUnreachableServerSendsTheErrorText() throws Exception {
		String error = "An error was encountered. Please check your internet connection or try again later.";
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] reply = "server broke".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(500, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		int closedPort;
		// The socket is opened and closed at once, which leaves a port on which nothing listens.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		try {
			app.launch();
			// Sent with no values. The body "server broke" does not reach the engine; only the
			// error text does.
			new ASHttpRequest(4).send("http://127.0.0.1:" + server.getAddress().getPort() + "/score");
			Object[] result = TestApp.engine("HTTPRequestResult", 1).get(0);
			assertEquals(4, result[0]);
			assertEquals(error, result[1]);

			new ASHttpRequest(5).send("http://127.0.0.1:" + closedPort + "/score");
			// Waits for a second call and takes index 1, the result of request 5.
			result = TestApp.engine("HTTPRequestResult", 2).get(1);
			assertEquals(5, result[0]);
			assertEquals(error, result[1]);
		} finally {
			server.stop(0);
		}
	}
}
