/*
 * Boot test that switches dasc.swagger.enabled on for its own context and reads the info block of
 * the generated API document at /v2/api-docs. It checks the title, description, version, contact
 * and license values set by the application's Swagger configuration.
 */
package com.melnelor.dasc;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "dasc.swagger.enabled=true")
public class SwaggerDocsTest {

	@Autowired
	TestRestTemplate rest;

	@Test
	public void apiDocsCarryTheInfoOfSwaggerConfig() {
		// The document is fetched as a raw string and parsed with fastjson, so each check reads
		// one key of the info object or of its nested contact and license objects.
		JSONObject info = JSON.parseObject(rest.getForObject("/v2/api-docs", String.class)).getJSONObject("info");
		assertEquals("示例应用安全中心", info.getString("title"));
		assertEquals("接口文档", info.getString("description"));
		assertEquals("2.0", info.getString("version"));
		assertEquals("张三", info.getJSONObject("contact").getString("name"));
		assertEquals("dev@mail.example", info.getJSONObject("contact").getString("email"));
		assertEquals("Apache License Version 2.0", info.getJSONObject("license").getString("name"));
	}
}
