/*
 * Boot test of the web-facing setup under default properties. It covers the Druid console and its
 * JSON endpoints, the absence of API docs, how ProbeController exceptions turn into JSON results
 * and mark the current action, configured logging of controller calls, and the context holder with
 * the controller proxy. OutputCapture collects console output so the logging test can search it.
 */
package com.melnelor.dasc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melnelor.bdf.spring.common.context.SpringContextHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class WebJobsTest {

	/**
	 * Captures standard output and error for each test method; the logging test reads it after
	 * making its calls.
	 */
	@Rule
	public OutputCapture output = new OutputCapture();

	@Autowired
	TestRestTemplate rest;

	@Autowired
	ApplicationContext context;

	@Autowired
	ProbeController probeController;

	@Test
	public void druidConsoleServesPagesAndThePool() {
		ResponseEntity<String> page = rest.getForEntity("/druid/index.html", String.class);
		assertEquals(HttpStatus.OK, page.getStatusCode());
		assertTrue(page.getHeaders().getContentType().toString().startsWith("text/html"));
		String pools = rest.getForObject("/druid/datasource.json", String.class);
		// The pool listing must name postgresql as DbType and carry a localhost PostgreSQL JDBC
		// URL. The body is used as the assertion message so a failure shows it.
		assertTrue(pools, pools.contains("\"DbType\":\"postgresql\"") && pools.contains("jdbc:postgresql://localhost"));
	}

	@Test
	public void noApiDocsUnlessSwaggerIsEnabled() {
		assertEquals(HttpStatus.NOT_FOUND, rest.getForEntity("/v2/api-docs", String.class).getStatusCode());
	}

	@Test
	public void postPassesWhenNotReadOnly() {
		// A POST with no body. Under default properties it must get 200 and no denyReason header,
		// so the write is not denied.
		ResponseEntity<String> reset = rest.postForEntity("/druid/reset-all.json", null, String.class);
		assertEquals(HttpStatus.OK, reset.getStatusCode());
		assertFalse(reset.getHeaders().containsKey("denyReason"));
	}

	@Test
	public void controllerExceptionsBecomeResultJsonAndMarkTheAction() {
		assertEquals("hello bob", rest.getForObject("/probe/hello?name=bob", String.class));
		// lastAction is the static field set by the last handled call; after hello its success
		// flag is still true.
		assertTrue(ProbeController.lastAction.getSuccess());
		// A BusinessException becomes status error with the {0} argument filled in, and the action
		// is marked unsuccessful.
		assertEquals("{\"status\":\"error\",\"message\":\"用户alice不存在\"}", rest.getForObject("/probe/business", String.class));
		assertFalse(ProbeController.lastAction.getSuccess());
		// Reset so the next assertFalse proves that the fail call itself cleared the flag, not the
		// business call before it.
		ProbeController.lastAction.setSuccess(true);
		// Any other exception becomes status fail with its raw message.
		assertEquals("{\"status\":\"fail\",\"message\":\"broken\"}", rest.getForObject("/probe/fail", String.class));
		assertFalse(ProbeController.lastAction.getSuccess());
	}

	@Test(expected = IllegalStateException.class)
	public void unmappedMethodsPassThrough() {
		// Direct call on the injected proxy. The method has no request mapping, so its exception
		// must reach the caller unchanged.
		probeController.unmapped();
	}

	@Test
	public void callsAreLoggedAsGlobalPropertiesSay() {
		rest.getForObject("/probe/hello?name=bob", String.class);
		rest.getForObject("/probe/secret?name=bob", String.class);
		rest.getForObject("/probe/other?name=bob", String.class);
		String log = output.toString();
		// The entry line lists the arguments as JSON, with the request object shown as
		// @HttpServletRequest, and the return line puts a newline before the JSON-wrapped result.
		// Configuration decides which methods are logged: hello is logged and secret and other are
		// not.
		assertTrue(log, log.contains(">>>ProbeController.hello([\"bob\",\"@HttpServletRequest\"]) enter."));
		assertTrue(log, log.contains("<<<ProbeController.hello() return:\n[\"hello bob\"]."));
		assertFalse(log, log.contains("ProbeController.secret("));
		assertFalse(log, log.contains("ProbeController.other("));
	}

	@Test
	public void contextHolderAndThisProxyGiveTheBeans() {
		assertNotNull(context.getBean(SpringContextHolder.class));
		// the holder keeps the context started last; each test context holds its own controller proxy
		ApplicationContext held = SpringContextHolder.getApplicationContext();
		// getThisProxy must return the very CGLIB proxy that the held context hands out for
		// ProbeController, not the raw bean.
		Object proxy = probeController.getThisProxy();
		assertSame(held.getBean(ProbeController.class), proxy);
		assertTrue(AopUtils.isCglibProxy(proxy));
	}
}
