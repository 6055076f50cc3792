/*
 * Tests SortUtil.up and SortUtil.down against an in-memory SortModifier holding DictionaryEntity
 * items. The tests check both the resulting sort numbers in list order and which entities were
 * saved, in order, covering a swap of distinct values, a shift on equal values, and an item
 * already at the edge.
 */
package com.melnelor.dasc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnelor.dasc.SortModifier;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class SortUtilTest {

	/**
	 * Every scope returns the same list. save appends, so saved records what SortUtil wrote, in
	 * call order.
	 */
	static class Modifier implements SortModifier<DictionaryEntity> {
		List<DictionaryEntity> scope = new ArrayList<>();
		List<DictionaryEntity> saved = new ArrayList<>();

		/**
		 * The guids g0, g1, … follow the position of each sort number.
		 */
		Modifier(int... sortNos) {
			for (int i = 0; i < sortNos.length; i++) {
				DictionaryEntity entity = new DictionaryEntity();
				entity.setGuid("g" + i);
				entity.setSortNo(sortNos[i]);
				scope.add(entity);
			}
		}

		public List<DictionaryEntity> getEntityInScope(String scopeGuid) { return scope; }
		public boolean equal(DictionaryEntity entity, String guid) { return entity.getGuid().equals(guid); }
		public Integer getSortValue(DictionaryEntity entity) { return entity.getSortNo(); }
		public void setSortValue(DictionaryEntity entity, Integer value) { entity.setSortNo(value); }
		public List save(Collection<DictionaryEntity> entities) { saved.addAll(entities); return saved; }

		String sortNos() { return scope.stream().map(e -> String.valueOf(e.getSortNo())).collect(Collectors.joining(",")); }
		String savedGuids() { return saved.stream().map(DictionaryEntity::getGuid).collect(Collectors.joining(",")); }
	}

	@Test
	public void upSwapsWithThePreviousOrShiftsOnEqualValues() {
		Modifier modifier = new Modifier(1, 2, 3);
		// Distinct values swap with the previous item: 1,2,3 becomes 2,1,3, saving g0 then g1.
		SortUtil.up("g1", modifier);
		assertEquals("2,1,3", modifier.sortNos());
		assertEquals("g0,g1", modifier.savedGuids());

		modifier = new Modifier(1, 1, 1);
		// On equal values, the moved item keeps 1 while its neighbours g0 and g2 are raised to 2.
		SortUtil.up("g1", modifier);
		assertEquals("2,1,2", modifier.sortNos());
		assertEquals("g0,g2", modifier.savedGuids());

		modifier = new Modifier(1, 2);
		// The first item cannot move up, so nothing is saved.
		SortUtil.up("g0", modifier);
		assertEquals("1,2", modifier.sortNos());
		assertTrue(modifier.saved.isEmpty());
	}

	@Test
	public void downSwapsWithTheNextOrShiftsOnEqualValues() {
		Modifier modifier = new Modifier(1, 2, 3);
		// Swaps with the next item: 1,2,3 becomes 1,3,2, saving g2 then g1.
		SortUtil.down("g1", modifier);
		assertEquals("1,3,2", modifier.sortNos());
		assertEquals("g2,g1", modifier.savedGuids());

		modifier = new Modifier(1, 1, 1, 1);
		// On equal values 1,1,1,1, g1 and g3 become 2 and are the only items saved.
		SortUtil.down("g1", modifier);
		assertEquals("1,2,1,2", modifier.sortNos());
		assertEquals("g1,g3", modifier.savedGuids());

		modifier = new Modifier(1, 2);
		// The last item cannot move down, so nothing is saved.
		SortUtil.down("g1", modifier);
		assertEquals("1,2", modifier.sortNos());
		assertTrue(modifier.saved.isEmpty());
	}
}
