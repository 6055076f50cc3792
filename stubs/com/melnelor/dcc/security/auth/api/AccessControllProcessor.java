package com.melnelor.dcc.security.auth.api;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Stand-in for the maker's dcc security interface of the same name (not available): asked by the security
 * filter whether a request may pass.
 */
public interface AccessControllProcessor {

	boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) throws IOException;
}
