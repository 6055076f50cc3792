package com.melnelor.bdf.framework.api.page;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * Stand-in for the maker's bdf framework class of the same name (not available): a Spring Data Page.
 */
public class PageImpl<T> extends org.springframework.data.domain.PageImpl<T> {

	private static final long serialVersionUID = 1L;

	public PageImpl(List<T> content, Pageable pageable, long total) {
		super(content, pageable, total);
	}
}
