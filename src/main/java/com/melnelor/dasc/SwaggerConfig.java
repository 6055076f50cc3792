/*
 * Publishes Swagger 2 API documentation only when the property dasc.swagger.enabled equals "true".
 * Without that property, neither the Docket bean nor the Swagger setup is registered.
 */
package com.melnelor.dasc;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Contact;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

@Configuration    
@EnableSwagger2   
@ConditionalOnProperty(name = "dasc.swagger.enabled",
havingValue = "true")
public class SwaggerConfig{
    
    @Bean
    public Docket api() { 
        return new Docket(DocumentationType.SWAGGER_2)
        		.forCodeGeneration(true)
          .select()                                  
          .apis(RequestHandlerSelectors.basePackage("com.melnelor.dasc"))             
          .build()
          .apiInfo(apiInfo());
    }
    
    /**
     * Builds the title, description, license, version and contact shown at the head of the
     * generated documentation.
     */
    private ApiInfo apiInfo() {
    	Contact contact = new Contact("张三", "", "dev@mail.example");
        ApiInfo apiInfo = new ApiInfoBuilder()
        		.license("Apache License Version 2.0")
            .title("示例应用安全中心")
            .description("接口文档")
            .contact(contact)
            .version("2.0")
            .build();
        return apiInfo;
    }
}
