package com.melnelor.bdf.framework.api.page;

/**
 * Stand-in for the maker's bdf framework class of the same name (not available): a Spring Data Pageable.
 */
public class PageRequest extends org.springframework.data.domain.PageRequest {

	private static final long serialVersionUID = 1L;

	public PageRequest(int page, int size) {
		super(page, size);
	}
}
