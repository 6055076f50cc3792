/*
 * Looks the implementing object up in the application context by its runtime class, so the caller
 * gets the container-managed bean, such as a proxy, rather than this.
 */
package com.melnelor.dasc.cache.helper;

import com.melnelor.bdf.spring.common.context.SpringContextHolder;

public interface SpringProxyObjectGetter {

	 default Object getThisProxy() {
        return SpringContextHolder.getApplicationContext().getBean( this.getClass() ) ;
    }
}
