package com.melnelor.dcc.security.auth;

import com.melnelor.dcc.security.auth.api.AccessControllProcessor;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.io.IOException;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Plain stand-in for the maker's dcc security filter (a sign-in service, not available): for every request
 * it records a CurrentAction in the request attribute "currentAction", read-only when the setting
 * dcc.security.readOnly is true, and answers 403 when an AccessControllProcessor refuses the request.
 * It signs nobody in.
 */
@Component
public class SecurityFilter extends OncePerRequestFilter {

	@Value("${dcc.security.readOnly:false}")
	private boolean readOnly;

	@Autowired(required = false)
	private List<AccessControllProcessor> processors;

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		CurrentAction currentAction = new CurrentAction();
		currentAction.setReadOnly(readOnly);
		request.setAttribute("currentAction", currentAction);
		if (processors != null) {
			for (AccessControllProcessor processor : processors) {
				if (!processor.isAccessAllowed(request, response, null)) {
					response.setStatus(HttpServletResponse.SC_FORBIDDEN);
					return;
				}
			}
		}
		chain.doFilter(request, response);
	}
}
