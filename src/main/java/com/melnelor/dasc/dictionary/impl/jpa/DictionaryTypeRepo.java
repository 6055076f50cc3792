package com.melnelor.dasc.dictionary.impl.jpa;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * @className DictionaryTypeRepo
 */
public interface DictionaryTypeRepo extends JpaRepository<DictionaryTypeEntity, Integer>{

}
