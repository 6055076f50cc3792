/*
 * Starts the application either as a runnable jar through main or as a war in an external servlet
 * container through configure. Both paths use this class as the source, which also scans for
 * servlet annotations and imports every XML file under spring/ on the classpath.
 */
package com.melnelor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.boot.web.support.SpringBootServletInitializer;
import org.springframework.context.annotation.ImportResource;
import org.springframework.web.WebApplicationInitializer;

@SpringBootApplication
@ServletComponentScan
@ImportResource(locations = { "classpath*:spring/*.xml" })
public class DascApplication extends SpringBootServletInitializer implements WebApplicationInitializer {

	/* 用于web容器的启动方式，就是以war包形式部署在Tomcat等外部容器 */
	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
		// The external container calls this instead of main, so this class is registered as the
		// source to keep the same setup.
		return application.sources(DascApplication.class);
	}

	/* 用于jar包启动形式(默认) */
	public static void main(String[] args) {
		SpringApplication.run(DascApplication.class, args);
	}

}
