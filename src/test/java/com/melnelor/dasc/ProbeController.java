/*
 * Test controller under /probe. Its handlers return greetings or throw, and three of them store
 * the request attribute currentAction in a static field so tests can read what request handling
 * set on it. It implements SpringProxyObjectGetter, which gives tests getThisProxy. The unmapped
 * method has no mapping and is reached only by direct calls.
 */
package com.melnelor.dasc;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.cache.helper.SpringProxyObjectGetter;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stands for a caller's controller under com.melnelor.
 */
@RestController
@RequestMapping("/probe")
public class ProbeController implements SpringProxyObjectGetter {

	/**
	 * Static and unsynchronized, so it is shared across all requests and tests. hello, business
	 * and fail overwrite it, while secret and other leave it unchanged.
	 */
	public static CurrentAction lastAction;

	@RequestMapping("/hello")
	public String hello(String name, HttpServletRequest request) {
		lastAction = (CurrentAction) request.getAttribute("currentAction");
		return "hello " + name;
	}

	@RequestMapping("/secret")
	public String secret(String name) {
		return "secret " + name;
	}

	@RequestMapping("/other")
	public String other(String name) {
		return "other " + name;
	}

	@RequestMapping("/business")
	public String business(HttpServletRequest request) {
		lastAction = (CurrentAction) request.getAttribute("currentAction");
		// The message pattern has the placeholder {0}, which the tests expect to be filled with
		// the second argument in the JSON result.
		throw new BusinessException("用户{0}不存在", "alice");
	}

	@RequestMapping("/fail")
	public String fail(HttpServletRequest request) {
		lastAction = (CurrentAction) request.getAttribute("currentAction");
		// This is not a BusinessException, and the tests expect it to come back as a result with
		// status fail rather than error.
		throw new IllegalStateException("broken");
	}

	/**
	 * With no request mapping it is only called directly on the bean, so tests use it to see that
	 * its exception passes through unchanged.
	 */
	public String unmapped() {
		throw new IllegalStateException("unmapped");
	}
}
