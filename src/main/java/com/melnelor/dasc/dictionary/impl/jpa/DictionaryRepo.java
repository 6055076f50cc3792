/*
 * Spring Data JPA repository for dictionary entries, with typed queries that look up entries by
 * type code, by type name (with caller-supplied ordering), and by mark.
 */
package com.melnelor.dasc.dictionary.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.Query;

/**
 * @className DictionaryRepo
 */
public interface DictionaryRepo extends GuidCrudRepository<DictionaryEntity, Integer>{

    /**
     * Joins each entry to the type whose type code equals the entry's dictionaryType, keeping only
     * the type with the given name. The Sort argument sets the row order.
     */
    @Query("SELECT d FROM DictionaryEntity d,DictionaryTypeEntity dt WHERE dt.name = ?1 AND dt.type = d.dictionaryType")
    List<DictionaryEntity> findByTypeName(String name, Sort sort);

    @Query("SELECT d FROM DictionaryEntity d WHERE d.dictionaryType = ?1")
    List<DictionaryEntity> findByType(String type);
    
    /**
     * Single-result query. It returns null when no entry has the mark.
     */
    @Query("SELECT d FROM DictionaryEntity d WHERE d.mark = ?1")
	DictionaryEntity findByMark(String mark);
}
