/*
 * Registers a SpringContextHolder bean only when the context has none, so a holder defined
 * elsewhere takes precedence.
 */
package com.melnelor.dasc;

import com.melnelor.bdf.spring.common.context.SpringContextHolder;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ContextHolderConfigurer {

	@Bean
	@ConditionalOnMissingBean(SpringContextHolder.class)
	SpringContextHolder getContextHolder() {
		return new SpringContextHolder();
	}
}
