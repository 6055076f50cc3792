package com.melnelor.bdf.base.common.result;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the maker's bdf framework class of the same name (not available): the result of a call,
 * its status and the message of the exception that ended it, written as JSON.
 */
public class Result {

	private final String status;

	private final Throwable exception;

	public Result(String status, Throwable exception) {
		this.status = status;
		this.exception = exception;
	}

	public String toJson() {
		JSONObject json = new JSONObject(true);
		json.put("status", status);
		json.put("message", exception == null ? null : exception.getMessage());
		return json.toJSONString();
	}
}
