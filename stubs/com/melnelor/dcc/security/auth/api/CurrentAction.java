package com.melnelor.dcc.security.auth.api;

/**
 * Stand-in for the maker's dcc security class of the same name (not available): the action of the current
 * request, as the security filter records it for the audit log.
 */
public class CurrentAction {

	private boolean success = true;
	private boolean readOnly;
	private int serverityType;
	private String result;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public int getServerityType() {
		return serverityType;
	}

	public void setServerityType(int serverityType) {
		this.serverityType = serverityType;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
