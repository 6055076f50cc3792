/*
 * Moves one entity a step up or down among the entities that SortModifier.getEntityInScope returns
 * for its guid. List order decides the neighbours, and the sort values are adjusted to match.
 * Unequal neighbours just exchange sort values. Equal ones get a gap opened by incrementing
 * values, and only the changed entities are passed to modifier.save.
 */
package com.melnelor.dasc.util;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dasc.SortModifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SortUtil {

    /**
     * If the guid is not found, index stays 0 and nothing changes, the same as for the first
     * entity.
     */
    public static <T extends GUIDBaseEntity> void up(String guid, SortModifier<T> modifier) {
        List<T> sameLevelEntity = modifier.getEntityInScope(guid);
        if (CollectionUtil.isNotEmpty(sameLevelEntity)) {
            int index = 0;
            for (int i = 0; i < sameLevelEntity.size(); i++) {
                if (modifier.equal(sameLevelEntity.get(i), guid)) {
                    index = i;
                    break;
                }
            }
            if (index == 0) {
                return;
            }
            T preEntity = sameLevelEntity.get(index - 1);
            T thisEntity = sameLevelEntity.get(index);
            List<T> changeSortList = new ArrayList<>();
            // On a tie, the previous entity and every entity after this one are incremented, and
            // this one keeps its value. Values [1,2,2,3] moving index 2 up become 1,3,2,4, putting
            // this entity before its old predecessor.
            if (modifier.getSortValue(thisEntity).equals(modifier.getSortValue(preEntity))) {
                modifier.setSortValue(preEntity, modifier.getSortValue(preEntity) + 1);
                changeSortList.add(preEntity);
                for (int i = index + 1; i < sameLevelEntity.size(); i++) {
                    T nextEntity = sameLevelEntity.get(i);
                    modifier.setSortValue(nextEntity, modifier.getSortValue(nextEntity) + 1);
                    changeSortList.add(nextEntity);
                }

            } else {
                // swap returns a fixed-size Arrays.asList view, so it is copied into the mutable
                // list here.
                changeSortList.addAll(swap(preEntity, thisEntity, modifier));
            }
            if (CollectionUtil.isNotEmpty(changeSortList)) {
                modifier.save(changeSortList);
            }
        }
    }

    /**
     * If the guid is not found, index stays at the last position and the method returns without
     * changes.
     */
    public static <T extends GUIDBaseEntity> void down(String guid, SortModifier<T> modifier) {
        List<T> sameLevelEntity = modifier.getEntityInScope(guid);
        if (CollectionUtil.isNotEmpty(sameLevelEntity)) {
            int index = sameLevelEntity.size() - 1;
            for (int i = sameLevelEntity.size() - 1; i > -1; i--) {
                if (modifier.equal(sameLevelEntity.get(i), guid)) {
                    index = i;
                    break;
                }
            }
            if (index == sameLevelEntity.size() - 1) {
                return;
            }
            T nextEntity = sameLevelEntity.get(index + 1);
            T thisEntity = sameLevelEntity.get(index);
            List<T> changeSortList = new ArrayList<>();
            // On a tie, this entity and every entity from index+2 on are incremented, and the next
            // one keeps its value. Values [1,2,2,3] moving index 1 down become 1,3,2,4.
            if (modifier.getSortValue(thisEntity).equals(modifier.getSortValue(nextEntity))) {
                modifier.setSortValue(thisEntity, modifier.getSortValue(thisEntity) + 1);
                changeSortList.add(thisEntity);
                for (int i = index + 2; i < sameLevelEntity.size(); i++) {
                    nextEntity = sameLevelEntity.get(i);
                    modifier.setSortValue(nextEntity, modifier.getSortValue(nextEntity) + 1);
                    changeSortList.add(nextEntity);
                }

            } else {
                changeSortList.addAll(swap(nextEntity, thisEntity, modifier));
            }
            if (CollectionUtil.isNotEmpty(changeSortList)) {
                modifier.save(changeSortList);
            }
        }
    }

    /**
     * The raw SortModifier lets either generic list use this. Sort values are unboxed to int here,
     * so a null sort value fails.
     */
    public static <T extends GUIDBaseEntity> List<T> swap(T preEntity, T thisEntity, SortModifier swapper) {
        int preNo = swapper.getSortValue(preEntity);
        int thisNo = swapper.getSortValue(thisEntity);
        swapper.setSortValue(preEntity, thisNo);
        swapper.setSortValue(thisEntity, preNo);
        return Arrays.asList(preEntity, thisEntity);
    }
}
