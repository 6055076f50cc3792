/*
 * Reads a properties file from the classpath with no caching, so every call opens and parses the
 * file again.
 */
package com.melnelor.dasc.util;

import com.melnelor.bdf.base.common.exception.BusinessException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;

/**
 *
 * 资源配置文件动态加载器
 *
 */
public class DynamicPropertiesLoader {
    static Logger logger= LoggerFactory.getLogger(DynamicPropertiesLoader.class);
    /**
     * 依据资源文件和key获取value
     * @param resFile "api-gateway.properties"
     * @param key "api.server.addr"
     * @return key的值
     */
    public static  String getProperty(String resFile,String key){
        // Returns null when the key is absent; a missing or unreadable file raises
        // BusinessException from getProperties.
        Properties props=getProperties(resFile);
        return props.getProperty(key);
    }


    /**
     * 依据资源文件获取Properties
     * @param resFile "api-gateway.properties"
     * @return Properties
     */
    public static  Properties getProperties(String resFile){
        Properties props=null;
            ClassPathResource res=new ClassPathResource(resFile);
            // try-with-resources closes the stream on both success and failure; a missing file
            // surfaces as FileNotFoundException, an IOException, which is logged and rethrown as
            // BusinessException naming the file.
            try (InputStream in = res.getInputStream()) {
                props=new Properties();
                props.load(in);
                return props;
            } catch (IOException e) {
                logger.error(String.format("载入资源文件[%s]失败.",resFile),e);
                throw new  BusinessException("载入资源文件[{0}]失败",resFile);
            }
    }


}
