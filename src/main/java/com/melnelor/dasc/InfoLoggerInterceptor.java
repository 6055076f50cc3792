/*
 * Logs each intercepted call's arguments on entry and its return value on exit as JSON at info
 * level, subject to method-name filters read from global.properties. Settings reload lazily: each
 * invoke first calls reloadProps, which rereads the file only once the reload interval has passed
 * since the last load. Request, response, DataBinder and MultipartFile arguments are replaced by
 * placeholder strings before serialization.
 */
package com.melnelor.dasc;

import com.alibaba.fastjson.JSON;
import com.melnelor.dasc.util.DynamicPropertiesLoader;

import java.lang.reflect.Method;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.DataBinder;
import org.springframework.web.multipart.MultipartFile;

public class InfoLoggerInterceptor implements MethodInterceptor {

    /**
     * Milliseconds between reloads. It starts at two minutes and can be set to 1–60 minutes
     * through dist.bdf.infoLogger.reloadinterval.
     */
    private int reload_time_interval = 2 * 60 * 1000;

    /**
     * True whenever the showMethods key is present, even if its value is blank. A blank value
     * leaves showMethods empty, so nothing is logged.
     */
    private boolean filter = false;

    private String[] defaultMethods = {};

    private String[] showMethods = defaultMethods;

    private String[] noShowMethods = defaultMethods;

    /**
     * Zero makes the constructor's first reloadProps call load immediately.
     */
    private long loadPropsTime = 0l;

    public InfoLoggerInterceptor() {
        reloadProps();
    }

    void reloadProps() {
        long currentTime = System.currentTimeMillis();
        // With the default 120000 ms, a call 90 s after the last load skips the file, and one at
        // 130 s rereads it. The time is stored before reading, so a failed read waits a full
        // interval before trying again.
        if (currentTime - loadPropsTime > reload_time_interval) {
            loadPropsTime = currentTime;
            try {
                Properties props =
                        DynamicPropertiesLoader.getProperties("global.properties");

                // 记录信息时过滤显示的方法
                String methodString = props.getProperty("dist.bdf.infoLogger.showMethods");
                if (methodString == null) {
                    filter = false;
                } else {
                    filter = true;
                }

                // StringUtils.split drops empty tokens, so "a,,b" gives [a, b]. Names are not
                // trimmed, so " b" does not match b.
                if (StringUtils.isNotBlank(methodString)) {
                    showMethods = StringUtils.split(methodString, ",");
                } else {
                    showMethods = defaultMethods;
                }

                // 更新配置间隔
                String reloadTimeString = props.getProperty("dist.bdf.infoLogger.reloadinterval");
                if (StringUtils.isNotBlank(reloadTimeString)) {
                    int timeInterval = Integer.valueOf(reloadTimeString);
                    // Values outside 1..60 are ignored and the previous interval is kept; for
                    // example, "5" gives 300000 ms. A non-numeric value throws
                    // NumberFormatException, which is caught below and skips the noShowMethods
                    // update.
                    if (timeInterval > 0 && timeInterval < 61) {
                        reload_time_interval = timeInterval * 1000 * 60;
                    }
                }

                // 记录信息时不显示的方法
                String noShowMethodString = props.getProperty("dist.bdf.infoLogger.noShowMethods");

                if (StringUtils.isNotBlank(noShowMethodString)) {
                    noShowMethods = StringUtils.split(noShowMethodString, ",");
                } else {
                    noShowMethods = defaultMethods;
                }
            } catch (Exception e) {
                // Settings already applied before the failure stay in effect.
                logger.error(String.format("加载配置文件[%s]出错,不载入自定义配置。","global.properties"), e);
            }
        }
    }

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public Object invoke(MethodInvocation methodInvocation) throws Throwable {
        reloadProps();

        Method method = methodInvocation.getMethod();
        String methodName = method.getName();
        String className = method.getDeclaringClass().getSimpleName();
        Object[] arguments = methodInvocation.getArguments();
        Object[] argsFake = new Object[arguments.length];
        // The placeholders keep these objects out of the JSON string only. The original arguments
        // still go to proceed unchanged.
        for (int i = 0; i < arguments.length; i++) {
            if (arguments[i] instanceof HttpServletResponse) {
                argsFake[i] = "@HttpServletResponse";
            } else if (arguments[i] instanceof HttpServletRequest) {
                argsFake[i] = "@HttpServletRequest";
            } else if (arguments[i] instanceof DataBinder) {
                argsFake[i] = "@DataBinder";
            } else if(arguments[i] instanceof MultipartFile){
            	argsFake[i] = "@MultipartFile";
            } else {
                argsFake[i] = arguments[i];
            }
        }
        String args = JSON.toJSONString(argsFake);
        Object result;
        // A call is not logged if filtering is on and its name is absent from showMethods, or if
        // its name is in noShowMethods, so noShowMethods wins. Matching uses the bare method name,
        // so all overloads share one setting.
        if ((filter == true && !ArrayUtils.contains(showMethods, methodName))
                || ArrayUtils.contains(noShowMethods, methodName)) {
            result = methodInvocation.proceed();
        } else {
            logger.info(">>>{}.{}({}) enter.", className, methodName, args);
            result = methodInvocation.proceed();
            // The result is serialized only after proceed returns, so a call that throws logs its
            // entry line but no return line.
            String resultString = JSON.toJSONString(result);
            logger.info("<<<{}.{}() return:\n[{}].", className, methodName, resultString);
        }
        return result;
    }


}
