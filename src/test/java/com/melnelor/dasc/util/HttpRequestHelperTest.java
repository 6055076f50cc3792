/*
 * Tests HttpRequestHelper.jsonRequest against a local JDK HttpServer that echoes back the method,
 * the Content-Type header and the body it received. From the echo, the tests check what each
 * method sends, and they check that a non-200 answer becomes a BusinessException.
 */
package com.melnelor.dasc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.web.bind.annotation.RequestMethod;

public class HttpRequestHelperTest {

	HttpServer server;

	String url;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// answers with the method, the content type and the body it got; /missing answers 404
		server.createContext("/", exchange -> {
			// The "\A" delimiter reads the whole body as a single token. An empty body has no
			// token and becomes "".
			Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
			String answer = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
					+ (scanner.hasNext() ? scanner.next() : "");
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		// Built from the port that was actually bound.
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void sendsEachMethodWithItsJsonBody() {
		String json = "{\"name\":\"张三\"}";
		// POST and PUT send the body as UTF-8 JSON, and the Chinese text arrives intact.
		assertEquals("POST application/json; charset=UTF-8 " + json, HttpRequestHelper.jsonRequest(url + "/users", RequestMethod.POST, json));
		assertEquals("PUT application/json; charset=UTF-8 " + json, HttpRequestHelper.jsonRequest(url + "/users/1", RequestMethod.PUT, json));
		// GET sends neither a Content-Type header (echoed as "null") nor a body. A null method
		// behaves like GET, and DELETE drops the body it was given.
		assertEquals("GET null ", HttpRequestHelper.jsonRequest(url + "/users/1", RequestMethod.GET, null));
		assertEquals("GET null ", HttpRequestHelper.jsonRequest(url + "/users/1", null, null));
		assertEquals("DELETE null ", HttpRequestHelper.jsonRequest(url + "/users/1", RequestMethod.DELETE, json));
	}

	@Test
	public void aNon200AnswerThrowsWithStatusAndBody() {
		try {
			// The message ends with the request body, the status code and the response body.
			HttpRequestHelper.jsonRequest(url + "/missing", RequestMethod.POST, "{}");
			fail();
		} catch (BusinessException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("请求参数体[{}],错误代码[404],错误详细信息[POST application/json; charset=UTF-8 {}]"));
		}
	}
}
