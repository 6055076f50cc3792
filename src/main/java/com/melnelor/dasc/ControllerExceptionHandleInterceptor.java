/*
 * Wraps controller calls that return their body directly, so that exceptions do not escape them. A
 * failure is logged, the request's currentAction attribute is marked unsuccessful, and a Result
 * rendered as JSON is returned in place of the handler's value. Calls to other methods pass
 * through untouched.
 */
package com.melnelor.dasc;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.result.Result;
import com.melnelor.bdf.util.base.ExceptionUtil;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import javax.servlet.http.HttpServletRequest;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class ControllerExceptionHandleInterceptor implements MethodInterceptor {
	
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	@Override
	public Object invoke(MethodInvocation methodInvocation) throws Throwable {
		Class<?> controllerClass = methodInvocation.getThis().getClass();
		// Only methods annotated @ResponseBody, or @RequestMapping methods on a class annotated
		// @RestController, are wrapped.
		if (!(methodInvocation.getMethod().isAnnotationPresent(ResponseBody.class) ||
				(controllerClass.isAnnotationPresent(RestController.class) && methodInvocation.getMethod().isAnnotationPresent(RequestMapping.class)))) {
			return methodInvocation.proceed();
		}
		
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
		CurrentAction currentAction = new CurrentAction();
		if (request != null) {
			// The attribute replaces the fresh CurrentAction, so currentAction is null when no
			// earlier step stored one; the null checks below depend on this.
			currentAction = (CurrentAction) request.getAttribute("currentAction");
		}
		try {
			return methodInvocation.proceed();
		} catch (BusinessException e) {
			if (currentAction != null)
				currentAction.setSuccess(false);
			this.logger.error(ExceptionUtil.getStackTrace(e));
			// A BusinessException gives status "error", and any other Exception gives "fail".
			// Errors are not caught and propagate unchanged.
			return new Result("error", e).toJson();
		} catch (Exception e) {
			if (currentAction != null)
				currentAction.setSuccess(false);
			this.logger.error(ExceptionUtil.getStackTrace(e));
			return new Result("fail", e).toJson();
		}
	}
}
