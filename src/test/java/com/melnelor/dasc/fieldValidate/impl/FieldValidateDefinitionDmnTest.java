/*
 * Boot tests of field validation against rules stored under the entity name 账户. Account is a plain
 * object whose field names match the rules' fieldName values. Each test checks that valid objects
 * pass and that each broken rule throws BusinessException with a message naming the field and the
 * bound. The four-argument validate also takes include and exclude lists of field names that
 * choose which rules apply.
 */
package com.melnelor.dasc.fieldValidate.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionEntity;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionRepo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class FieldValidateDefinitionDmnTest {

	/**
	 * Fields are package-private and have no accessors. remark has no rule.
	 */
	static class Account {
		String code;
		Integer age;
		Long score;
		String remark;

		Account(String code, Integer age, Long score, String remark) {
			this.code = code;
			this.age = age;
			this.score = score;
			this.remark = remark;
		}
	}

	@Autowired
	FieldValidateDefinitionDmn fieldValidateDefinitionDmn;

	@Autowired
	FieldValidateDefinitionRepo fieldValidateDefinitionRepo;

	@Before
	public void rules() {
		// Deletes only this entity name's rules, leaving rules for other entity names in place.
		fieldValidateDefinitionRepo.delete(fieldValidateDefinitionRepo.findByEntityName("账户"));
		// code is required, 2 to 4 long and lowercase letters only; age is required and within 18
		// to 60; score is nullable and within 0 to 100.
		rule("code", false, null, null, 2, 4, "^[a-z]+$");
		rule("age", false, 18L, 60L, null, null, null);
		rule("score", true, 0L, 100L, null, null, null);
	}

	void rule(String field, boolean nullable, Long min, Long max, Integer minLength, Integer maxLength, String regex) {
		FieldValidateDefinitionEntity rule = new FieldValidateDefinitionEntity();
		rule.setEntityName("账户");
		rule.setFieldName(field);
		rule.setNullable(nullable);
		rule.setMinValue(min);
		rule.setMaxValue(max);
		rule.setMinLength(minLength);
		rule.setMaxLength(maxLength);
		rule.setRegexPattern(regex);
		fieldValidateDefinitionRepo.save(rule);
	}

	void refused(Account account, String message) {
		refused(account, null, null, message);
	}

	/**
	 * fail throws AssertionError, which the catch does not take, so an accepted object fails the
	 * test. A refusal must carry exactly the given message.
	 */
	void refused(Account account, List<String> include, List<String> exclude, String message) {
		try {
			fieldValidateDefinitionDmn.validate(account, "账户", include, exclude);
			fail("accepted: " + message);
		} catch (BusinessException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void validAccountPassesAndEachRuleRefuses() {
		fieldValidateDefinitionDmn.validate(new Account("abc", 30, 50L, null), "账户");
		// score is nullable, so a null score passes, and the null remark has no rule to break.
		fieldValidateDefinitionDmn.validate(new Account("abc", 30, null, null), "账户");
		// age is not nullable, so a null age is refused.
		refused(new Account("abc", null, 50L, null), "实体账户属性检查不通过,age的值不能为空。");
		// 17 is below minValue 18.
		refused(new Account("abc", 17, 50L, null), "实体账户属性检查不通过,age的值小于最小范围18。");
		refused(new Account("abc", 30, 101L, null), "实体账户属性检查不通过,score的值大于最大范围100。");
		refused(new Account("a", 30, 50L, null), "实体账户属性检查不通过,code的长度小于最小范围2。");
		refused(new Account("abcde", 30, 50L, null), "实体账户属性检查不通过,code的长度大于最大范围4。");
		refused(new Account("ab1", 30, 50L, null), "实体账户属性检查不通过,code的数据格式不符合表达式^[a-z]+$。");
	}

	@Test
	public void includeAndExcludeListsChooseTheRules() {
		// Code "A" breaks both the length and the pattern rule, age 5 is below 18, and score 50 is
		// fine.
		Account badAgeAndCode = new Account("A", 5, 50L, null);
		// An empty include list checks no field, so the bad object passes; a null list places no
		// restriction.
		fieldValidateDefinitionDmn.validate(badAgeAndCode, "账户", Collections.emptyList(), null);
		// Excluding both bad fields leaves only score, which is valid.
		fieldValidateDefinitionDmn.validate(badAgeAndCode, "账户", null, Arrays.asList("code", "age"));
		// Including only age reports the age error, even though code is also bad.
		refused(badAgeAndCode, Collections.singletonList("age"), null, "实体账户属性检查不通过,age的值小于最小范围18。");
		// With code excluded, age is the failure reported; in the full check below, code's error
		// is the one reported.
		refused(badAgeAndCode, null, Collections.singletonList("code"), "实体账户属性检查不通过,age的值小于最小范围18。");
		// 排除后缓存仍保留全部规则
		refused(badAgeAndCode, "实体账户属性检查不通过,code的长度小于最小范围2。");
	}
}
