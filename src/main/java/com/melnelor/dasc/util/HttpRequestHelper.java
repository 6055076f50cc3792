/*
 * Sends a JSON request to a URL with a method taken from Spring's RequestMethod and returns the
 * response body as text. jsonRequest builds the request, lets setJsonBody attach the body for POST
 * and PUT, runs it on one shared client, and turns any non-200 status or I/O failure into
 * BusinessException.
 */
package com.melnelor.dasc.util;

import com.melnelor.bdf.base.common.exception.BusinessException;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMethod;

public class HttpRequestHelper {
    static Logger logger= LoggerFactory.getLogger(HttpRequestHelper.class);

    /**
     * Created once and shared by all calls and threads; it is not closed anywhere here.
     */
    static CloseableHttpClient httpClient= HttpClients.createDefault();


    public static String jsonRequest(String url, RequestMethod requestMethod, String jsonBody) {
        HttpUriRequest req=null;
        try {
            // A null method falls back to GET.
            if(requestMethod==null) {
                logger.debug("没有指定请求方式，将使用默认GET请求。");
                requestMethod=RequestMethod.GET;
            }
            //按请求方式创建请求对象
            switch (requestMethod) {
                case GET:
                    req = new HttpGet(url);
                    break;
                case POST:
                    req = new HttpPost(url);
                    break;
                case PUT:
                    req = new HttpPut(url);
                    break;
                case DELETE:
                    req = new HttpDelete(url);
                    break;
                default:
            }
            // Only POST and PUT extend HttpEntityEnclosingRequestBase, so a body given with GET or
            // DELETE is not sent.
            if(req instanceof HttpEntityEnclosingRequestBase){
                setJsonBody((HttpEntityEnclosingRequestBase) req,jsonBody);
            }

            //发送请求
            CloseableHttpResponse httpResp = httpClient.execute(req);

            HttpEntity respEntity = httpResp.getEntity();
            // Any status other than 200, including 201 or 204, counts as an error, and the
            // response body is read into the exception message.
            if(httpResp.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
                throw new BusinessException("使用[{0}]到[{1}]的请求出现了错误，请求参数体[{2}]," +
                        "错误代码[{3}],错误详细信息[{4}]",requestMethod,url,jsonBody,
                        httpResp.getStatusLine().getStatusCode(),
                        EntityUtils.toString(respEntity)
                );
            }
            // EntityUtils.toString decodes with the charset from the response Content-Type,
            // falling back to ISO-8859-1 when none is given.
            String resp = EntityUtils.toString(respEntity);
            return resp;
        }catch (IOException e){
            // Connection and read failures are wrapped with the method, URL and request body.
            throw new BusinessException(e,"使用[{0}]到[{1}]的请求出现了错误，请求参数体[{2}]。",requestMethod,url,jsonBody);
        }
    }



    /**
     * 设置json实例到HttpEntity中
     * @param httpEntity 请求Entity
     */
    static void setJsonBody(HttpEntityEnclosingRequestBase httpEntity, String jsonBody) {
        // A null or whitespace-only body leaves the request without an entity; otherwise the body
        // is sent as application/json in UTF-8.
        if(StringUtils.isNotBlank(jsonBody)){
            StringEntity entity = new StringEntity
                    (jsonBody,ContentType.create("application/json", Consts.UTF_8));
            httpEntity.setEntity(entity);
        }
    }
}
