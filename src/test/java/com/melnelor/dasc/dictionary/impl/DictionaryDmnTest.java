/*
 * Boot tests of the dictionary domain service. Each test starts from one type row and four items,
 * two of type gender and two of type change. They then check the finder methods, the static cache
 * in DictionaryUtil that flushDictionEntity fills, the choice of default item, and
 * BeanUtil.toChangeString, which labels changed properties using the change dictionary.
 */
package com.melnelor.dasc.dictionary.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.dictionary.DictionaryDmn;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryEntity;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryRepo;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryTypeEntity;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryTypeRepo;
import com.melnelor.dasc.util.BeanUtil;
import com.melnelor.dasc.util.DictionaryUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Sort;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class DictionaryDmnTest {

	@Autowired
	DictionaryDmn dictionaryDmn;

	/**
	 * The implementation bean is injected too, because the tests call flushDictionEntity on it
	 * directly.
	 */
	@Autowired
	DictionaryDmnImpl dictionaryDmnImpl;

	@Autowired
	DictionaryRepo dictionaryRepo;

	@Autowired
	DictionaryTypeRepo dictionaryTypeRepo;

	@Before
	public void setUp() {
		// Both tables are emptied and the static cache map cleared before each test. The map
		// outlives a single test and would otherwise still hold earlier items.
		dictionaryRepo.deleteAll();
		dictionaryTypeRepo.deleteAll();
		DictionaryUtil.map.clear();
		// Only gender gets a type row. The change items have none, yet findByType still returns
		// them.
		DictionaryTypeEntity type = new DictionaryTypeEntity();
		type.setType("gender");
		type.setName("性别");
		dictionaryTypeRepo.save(type);
		// female is saved first with sortNo 2 and the default flag, and male second with sortNo 1.
		// Sorting by sortNo and the default lookup therefore both differ from insertion order.
		save("gender", "female", "女", 2, true);
		save("gender", "male", "男", 1, false);
		// The change items map the property names type and name to the labels 类型 and 名称, which
		// toChangeString uses.
		save("change", "type", "类型", 1, false);
		save("change", "name", "名称", 2, false);
	}

	void save(String type, String mark, String name, int sortNo, boolean isDefault) {
		DictionaryEntity entity = new DictionaryEntity();
		entity.setDictionaryType(type);
		entity.setMark(mark);
		entity.setName(name);
		entity.setSortNo(sortNo);
		entity.setIsDefault(isDefault);
		dictionaryRepo.save(entity);
	}

	static List<String> marks(List<DictionaryEntity> entities) {
		return entities.stream().map(DictionaryEntity::getMark).collect(Collectors.toList());
	}

	@Test
	public void findsByTypeNameTypeGuidAndMark() {
		// Without a Sort the result is [male, female], sortNo 1 then 2; sorting sortNo descending
		// gives [female, male].
		assertEquals("[male, female]", marks(dictionaryDmn.findByTypeName("性别")).toString());
		assertEquals("[female, male]", marks(dictionaryDmn.findByTypeName("性别", new Sort(Sort.Direction.DESC, "sortNo"))).toString());
		assertEquals(2, dictionaryDmn.findByType("change").size());
		DictionaryEntity male = dictionaryDmn.findByMark("male");
		assertEquals("男", male.getName());
		assertEquals("male", dictionaryDmn.findByGuid(male.getGuid()).getMark());
		// An unknown mark gives null, not an exception.
		assertNull(dictionaryDmn.findByMark("none"));
	}

	@Test
	public void flushFillsTheCacheAndDefaultsComeFromIt() {
		// The cache is filled only by this call, since setUp cleared it.
		dictionaryDmnImpl.flushDictionEntity();
		assertEquals(2, DictionaryUtil.getDictionaryByType("gender").size());
		// female carries isDefault true, so it is the default even though male sorts first.
		assertEquals("female", DictionaryUtil.getDefaultDictionaryByType("gender").getMark());
		// no item flagged default: the first one
		assertEquals(DictionaryUtil.getDictionaryByType("change").get(0), DictionaryUtil.getDefaultDictionaryByType("change"));
		// An unknown type throws BusinessException with the type name in its message instead of
		// returning null.
		try {
			DictionaryUtil.getDefaultDictionaryByType("unknown");
			fail();
		} catch (BusinessException e) {
			assertEquals("没有找到[unknown]字典", e.getMessage());
		}
	}

	@Test
	public void toChangeStringDescribesChangedMarks() {
		dictionaryDmnImpl.flushDictionEntity();
		DictionaryTypeEntity before = new DictionaryTypeEntity();
		before.setType("a");
		before.setName("old");
		DictionaryTypeEntity after = new DictionaryTypeEntity();
		after.setType("a");
		after.setName("new");
		// Only name differs, and its label 名称 comes from the change dictionary's name item, which
		// gives 名称[old]修改为[new].
		assertEquals("名称[old]修改为[new]", BeanUtil.toChangeString(before, after, "change"));
		// Identical beans give null rather than an empty string.
		assertNull(BeanUtil.toChangeString(before, before, "change"));
	}
}
