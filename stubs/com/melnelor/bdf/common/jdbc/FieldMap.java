package com.melnelor.bdf.common.jdbc;

import java.util.HashMap;

/**
 * Stand-in for the maker's bdf framework class of the same name (not available): the fields of a record by
 * name, with the FieldMap of its parent record.
 */
public class FieldMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	private FieldMap parent;

	public FieldMap getParent() {
		return parent;
	}

	public void setParent(FieldMap parent) {
		this.parent = parent;
	}
}
