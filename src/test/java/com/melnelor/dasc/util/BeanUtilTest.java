/*
 * Unit tests for the reflective and collection helpers in BeanUtil, CollectionUtil, MutexUtil and
 * PageUtil, run on ExtendedInfoEntity instances and plain lists. Covered are string-to-field
 * conversion, field copying and reading, length and pattern checks, page conversion, batched
 * lookup by guid, duplicate removal, and list filtering and intersection. Failures are expected as
 * BusinessException, and refused matches only the end of the message.
 */
package com.melnelor.dasc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.framework.api.page.PageImpl;
import com.melnelor.bdf.framework.api.page.PageRequest;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfoDTO;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfoEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public class BeanUtilTest {

	static ExtendedInfoEntity info(String guid, String fieldName) {
		ExtendedInfoEntity info = new ExtendedInfoEntity();
		info.setGuid(guid);
		info.setFieldName(fieldName);
		return info;
	}

	/**
	 * Uses endsWith because the messages may carry a prefix. On a mismatch, the actual message is
	 * shown as the assertion text.
	 */
	static void refused(Runnable call, String message) {
		try {
			call.run();
			fail("not refused: " + message);
		} catch (BusinessException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith(message));
		}
	}

	@Test
	public void map2EntityConvertsStringsToFieldTypes() throws Exception {
		// Every value is a string. Map2Entity converts each one to its field's type: "7" to
		// Integer 7, "42" to Long 42, "true" to Boolean, and the date in yyyy-MM-dd HH:mm:ss. The
		// key "unknown" matches no field and is ignored without error.
		Map<String, String> data = new HashMap<>();
		data.put("id", "7");
		data.put("fieldName", "locked");
		data.put("numberValue", "42");
		data.put("booleanValue", "true");
		data.put("dateValue", "2020-01-02 03:04:05");
		data.put("unknown", "x");
		ExtendedInfoEntity entity = BeanUtil.Map2Entity(data, ExtendedInfoEntity.class);
		assertEquals(Integer.valueOf(7), entity.getId());
		assertEquals("locked", entity.getFieldName());
		assertEquals(Long.valueOf(42), entity.getNumberValue());
		assertTrue(entity.getBooleanValue());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-02 03:04:05"), entity.getDateValue());
		// A non-numeric value for the Long field is refused, with a message naming the class, the
		// field and IllegalArgumentException.
		data.put("numberValue", "many");
		refused(() -> BeanUtil.Map2Entity(data, ExtendedInfoEntity.class), "尝试为【" + ExtendedInfoEntity.class.getName()
				+ "】对象的【numberValue】属性设置参数失败，出现了参数（IllegalArgumentException）异常！");
	}

	@Test
	public void fieldsAreReadCopiedAndChecked() throws Exception {
		ExtendedInfoEntity old = info("g1", "before");
		// Copies only the named fields from the second entity into the first and returns the first
		// itself. fieldName becomes "after" while guid stays g1.
		assertSame(old, BeanUtil.updateEntity(old, info("g2", "after"), "fieldName"));
		assertEquals("after g1", old.getFieldName() + " " + old.getGuid());
		assertEquals("g1", BeanUtil.getObjectFieldValue(old, "guid"));
		// The message embeds Class.toString(), so the name appears with its "class " prefix.
		String missing = "没有在找到源[Class=" + ExtendedInfoEntity.class + "]的属性none";
		// The lambdas catch the checked IllegalAccessException so they fit Runnable.
		refused(() -> { try { BeanUtil.getObjectFieldValue(old, "none"); } catch (IllegalAccessException e) { fail(); } }, missing);
		refused(() -> { try { BeanUtil.updateEntity(old, old, "none"); } catch (IllegalAccessException e) { fail(); } }, missing);

		// Both string-length bounds are inclusive: "abc" (3) passes, "abcd" (4) and null fail.
		BeanUtil.checkFieldLength("name", "abc", 1, 3);
		refused(() -> BeanUtil.checkFieldLength("name", "abcd", 1, 3), "字段name的长度不符合规范。");
		refused(() -> BeanUtil.checkFieldLength("name", (String) null, 1, 3), "字段name的长度不符合规范。");
		// The Integer overload checks the value itself against the bounds: 18 passes, while 61 and
		// null fail with the same "length" message.
		BeanUtil.checkFieldLength("age", 18, 18, 60);
		refused(() -> BeanUtil.checkFieldLength("age", 61, 18, 60), "字段age的长度不符合规范。");
		refused(() -> BeanUtil.checkFieldLength("age", (Integer) null, 18, 60), "字段age的长度不符合规范。");
		BeanUtil.checkFieldValue("code", "ab12", "[a-z]+\\d+");
		refused(() -> BeanUtil.checkFieldValue("code", "12ab", "[a-z]+\\d+"), "字段code不符合规范。");
	}

	@Test
	public void convertPageCopiesContentAndKeepsPaging() {
		// Page index 1 with size 2 out of 5 elements in total.
		Page<ExtendedInfoEntity> source = new PageImpl<>(Arrays.asList(info("g1", "a"), info("g2", "b")), new PageRequest(1, 2), 5);
		// Copies each element into a DTO, keeping same-named properties such as guid, and keeps
		// the page number, size and total.
		Page<ExtendedInfoDTO> page = BeanUtil.convertPage(source, ExtendedInfoDTO.class);
		assertEquals("1 2 5 g2", page.getNumber() + " " + page.getSize() + " " + page.getTotalElements() + " "
				+ page.getContent().get(1).getGuid());
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void findByGuidInBigSizeAsksInBatchesFromAThousandOn() {
		List<Integer> batchSizes = new ArrayList<>();
		List<String> asked = new ArrayList<>();
		// Records the size of each batch it is asked for and every guid in arrival order, and
		// echoes the guids back.
		GenericDmn dmn = new GenericDmn() {
			public String getEntityName() { return "测试"; }
			public List findByGuids(List guids) {
				batchSizes.add(guids.size());
				asked.addAll(guids);
				return new ArrayList<>(guids);
			}
		};
		List<String> guids = IntStream.range(0, 1200).mapToObj(i -> "g" + i).collect(Collectors.toList());
		// 999 guids go in a single call.
		assertEquals(999, BeanUtil.findByGuidInBigSize(dmn, guids.subList(0, 999)).size());
		assertEquals(Arrays.asList(999), batchSizes);
		batchSizes.clear();
		asked.clear();
		// 1200 guids go as batches of 500, 500 and 200, in order, and the results come back in
		// input order.
		assertEquals(guids, BeanUtil.findByGuidInBigSize(dmn, guids));
		assertEquals(Arrays.asList(500, 500, 200), batchSizes);
		assertEquals(guids, asked);
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void duplicatesGoByGuidForEntitiesElseByEquals() {
		// For entities, duplicates are found by guid and the first one wins: "a" stays and "c"
		// goes. Nulls are removed too.
		List entities = new ArrayList<>(Arrays.asList(info("g1", "a"), null, info("g2", "b"), info("g1", "c")));
		BeanUtil.removeDuplicate(entities);
		assertEquals("a b", ((List<ExtendedInfoEntity>) entities).stream().map(ExtendedInfoEntity::getFieldName).collect(Collectors.joining(" ")));
		// Plain values are compared with equals, and null is dropped here as well.
		List values = new ArrayList<>(Arrays.asList("x", "y", null, "x"));
		BeanUtil.removeDuplicate(values);
		assertEquals(Arrays.asList("x", "y"), values);

		// Reduced to one entity per guid, which gives 2.
		Collection set = new HashSet<>(Arrays.asList(info("g1", "a"), info("g1", "b"), info("g2", "c")));
		BeanUtil.removeDuplicateCollection(set);
		assertEquals(2, set.size());
		// Order is not asserted, so the result is compared as a set, plus a size check that no
		// duplicate survived.
		Collection strings = new ArrayList<>(Arrays.asList("x", null, "y", "x"));
		BeanUtil.removeDuplicateCollection(strings);
		assertEquals(new HashSet<>(Arrays.asList("x", "y")), new HashSet<>(strings));
		assertEquals(2, strings.size());
	}

	@Test
	public void collectionsAreSlimmedFilteredAndIntersected() {
		List<ExtendedInfoEntity> infos = Arrays.asList(info("g1", "a"), info("g2", "b"));
		assertEquals(Arrays.asList("g1", "g2"), BeanUtil.slimCollection(infos, ExtendedInfoEntity::getGuid));
		assertTrue(BeanUtil.slimCollection(null, ExtendedInfoEntity::getGuid).isEmpty());
		assertEquals("b", BeanUtil.filter(infos, i -> i.getGuid().equals("g2")).get().getFieldName());
		assertFalse(BeanUtil.filter(new ArrayList<ExtendedInfoEntity>(), i -> true).isPresent());
		assertEquals(1, BeanUtil.filterList(infos, i -> i.getGuid().equals("g1")).size());
		assertTrue(BeanUtil.filterList(null, i -> true).isEmpty());

		List<String> left = new ArrayList<>(Arrays.asList("a", "b", "b", "c"));
		List<String> empty = new ArrayList<>();
		// Keeps the left list's order and collapses its repeated "b": [a,b,b,c] with [c,b,d] gives
		// [b,c].
		assertEquals(Arrays.asList("b", "c"), CollectionUtil.getInnerSection(left, new ArrayList<>(Arrays.asList("c", "b", "d")), false));
		assertTrue(CollectionUtil.getInnerSection(left, empty, false).isEmpty());
		// With the flag true, an empty or null side adds no restriction, and the other list
		// instance itself is returned.
		assertSame(left, CollectionUtil.getInnerSection(left, empty, true));
		assertSame(left, CollectionUtil.getInnerSection(null, left, true));
	}

	@Test
	public void mutexAndPagingRules() {
		// For 2 the list is [1,3]; for 0 and 9 it is empty.
		assertEquals(Arrays.asList(1, 3), MutexUtil.getMutexList(2));
		assertTrue(MutexUtil.getMutexList(0).isEmpty());
		assertTrue(MutexUtil.getMutexList(9).isEmpty());
		// A null page with size 0 falls back to page 0 with size 10.
		Pageable defaults = PageUtil.getPageable(null, 0);
		assertEquals("0 10", defaults.getPageNumber() + " " + defaults.getPageSize());
		// The page number given is 1-based (3 becomes index 2), and the sort is kept in ascending
		// order.
		Pageable third = PageUtil.getPageable(3, 20, new Sort("sortNo"));
		assertEquals("2 20 sortNo: ASC", third.getPageNumber() + " " + third.getPageSize() + " " + third.getSort());
	}
}
