package com.melnelor.dcc.security.auditLog;

/**
 * Stand-in for the maker's dcc security enum of the same name (not available): the severity of an audit
 * log record.
 */
public enum AuditLogServerity {
	NOTIFICATION(1);

	private final int type;

	AuditLogServerity(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
