/*
 * Boots the whole application on a random port with dcc.security.readOnly=true and checks write
 * refusal in two ways. Over HTTP, a POST gets 403 with a URL-encoded denyReason header, and a GET
 * still succeeds. Directly, ReadOnlyControllProcessor is given mock requests whose "currentAction"
 * attribute carries the read-only flag and receives the refusal outcome.
 */
package com.melnelor.dasc.processor.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnelor.dcc.security.auditLog.AuditLogServerity;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.net.URLDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "dcc.security.readOnly=true")
public class ReadOnlyModeTest {

	@Autowired
	TestRestTemplate rest;

	@Test
	public void postIsRefusedWithTheReasonAndGetPasses() throws Exception {
		// Posts with no body; only the method matters for the refusal.
		ResponseEntity<String> refused = rest.postForEntity("/druid/reset-all.json", null, String.class);
		assertEquals(HttpStatus.FORBIDDEN, refused.getStatusCode());
		// The header value is URL-encoded, so it is decoded as UTF-8 before being compared with
		// the Chinese text.
		assertEquals("只读模式下不能执行新增、修改、删除等写入操作",
				URLDecoder.decode(refused.getHeaders().getFirst("denyReason"), "UTF-8"));
		assertEquals(HttpStatus.OK, rest.getForEntity("/druid/datasource.json", String.class).getStatusCode());
	}

	@Test
	public void refusalMarksTheActionAndOnlyReadOnlyPostsAreRefused() throws Exception {
		// Built with new and outside Spring, so here the decision rests on the action's readOnly
		// flag.
		ReadOnlyControllProcessor processor = new ReadOnlyControllProcessor();
		CurrentAction action = new CurrentAction();
		action.setReadOnly(true);
		MockHttpServletRequest post = new MockHttpServletRequest("POST", "/any");
		post.setAttribute("currentAction", action);
		assertFalse(processor.isAccessAllowed(post, new MockHttpServletResponse(), null));
		// A refusal also records the outcome on the action: failed, NOTIFICATION severity, and the
		// reason as its result.
		assertFalse(action.getSuccess());
		assertEquals(AuditLogServerity.NOTIFICATION.getType(), action.getServerityType());
		assertEquals("只读模式下不能执行新增、修改、删除等写入操作", action.getResult());

		MockHttpServletRequest get = new MockHttpServletRequest("GET", "/any");
		get.setAttribute("currentAction", action);
		// GET is allowed even while the action is read-only.
		assertTrue(processor.isAccessAllowed(get, new MockHttpServletResponse(), null));
		action.setReadOnly(false);
		assertTrue(processor.isAccessAllowed(post, new MockHttpServletResponse(), null));
		// A POST with no currentAction attribute at all is allowed.
		assertTrue(processor.isAccessAllowed(new MockHttpServletRequest("POST", "/any"), new MockHttpServletResponse(), null));
	}
}
