/*
 * Blocks POST requests for any action that the request's "currentAction" attribute marks as
 * read-only. For a denied request it marks the action as failed with notification severity,
 * records the reason as its result, and sends the reason in a "denyReason" response header.
 * Requests with no such attribute, a non-read-only action or any other HTTP method are allowed.
 */
package com.melnelor.dasc.processor.access;

import com.melnelor.dcc.security.auditLog.AuditLogServerity;
import com.melnelor.dcc.security.auth.api.AccessControllProcessor;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Objects;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestMethod;

@Component
public class ReadOnlyControllProcessor implements AccessControllProcessor {

    /**
     * Used both as the header value and as the audit result text; it is non-ASCII, so it must be
     * URL-encoded before it can go into a header.
     */
    private static final String READ_ONLY_HEADER_CONTENT = "只读模式下不能执行新增、修改、删除等写入操作";

    @Override
    public boolean isAccessAllowed(ServletRequest request,ServletResponse response, Object mappedValue) throws IOException {

        // A missing attribute falls through to the final return, so the request is allowed.
        CurrentAction currentAction = (CurrentAction) request.getAttribute("currentAction");
        if(Objects.nonNull(currentAction)){
            boolean readOnly = currentAction.getReadOnly();
            if(readOnly){
                HttpServletRequest httpServletRequest = (HttpServletRequest) request;
                // 如果是POST请求，则判断为增/删/改请求
                if(StringUtils.equalsIgnoreCase(httpServletRequest.getMethod(), RequestMethod.POST.name())){
                    HttpServletResponse httpServletResponse = (HttpServletResponse) response;
                    // The header is encoded with the JVM default charset, so a client decoding it
                    // must use the same charset.
                    httpServletResponse.setHeader("denyReason", URLEncoder.encode(READ_ONLY_HEADER_CONTENT, Charset.defaultCharset().name()));
                    currentAction.setSuccess(false);
                    currentAction.setServerityType(AuditLogServerity.NOTIFICATION.getType());
                    currentAction.setResult(READ_ONLY_HEADER_CONTENT);
                    return false;
                }
            }
        }
        // Reached for every case except a read-only POST.
        return true;
    }
}
