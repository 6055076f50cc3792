/*
 * Implements the dictionary domain service by delegating each query to DictionaryRepo. It also
 * refreshes a static in-memory cache in DictionaryUtil from the full table on a timer.
 */
package com.melnelor.dasc.dictionary.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.dictionary.DictionaryDmn;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryEntity;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryRepo;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryTypeRepo;
import com.melnelor.dasc.util.DictionaryUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class DictionaryDmnImpl  extends GenericDmnImpl<DictionaryEntity, Integer> implements DictionaryDmn {

    @Autowired
    DictionaryRepo dictionaryRepo;
    @Autowired
    DictionaryTypeRepo dictionaryTypeRepo;
    /**
     * Ascending sortNo order, used when findByTypeName is called without a Sort.
     */
    final static Sort DEFAULT_SORT=new Sort("sortNo");

    @Override
    public String getEntityName() {
        return "数据字典";
    }

    @Override
    public GuidCrudRepository<DictionaryEntity, Integer> getRepository(){
        return dictionaryRepo;
    }

    @Override
    public List<DictionaryEntity> findByTypeName(String typeName, Sort customOrder) {
        return dictionaryRepo.findByTypeName(typeName, customOrder);
    }

    @Override
    public List<DictionaryEntity> findByTypeName(String typeName) {
        return findByTypeName(typeName, DEFAULT_SORT);
    }

    @Override
    public List<DictionaryEntity> findByType(String dictionaryType){
        return dictionaryRepo.findByType(dictionaryType);
    }

    @Override
    public DictionaryEntity findByGuid(String guid) {
        return dictionaryRepo.findByGuid(guid);
    }
    @Override
    public DictionaryEntity findByMark(String mark) {
        return dictionaryRepo.findByMark(mark);
    }

    /**
     * Runs once right after startup and then ten minutes (600000 ms) after each run finishes,
     * because fixedDelay counts from completion.
     */
    @Scheduled(initialDelay=0, fixedDelay=10*60*1000)
    @Deprecated
    void flushDictionEntity(){
        List<DictionaryEntity> dictionaryEntities = dictionaryRepo.findAll();
        Map<String, List<DictionaryEntity>> dictionaryMap =
                dictionaryEntities.stream().collect(Collectors.groupingBy(DictionaryEntity::getDictionaryType));
        for (String type : dictionaryMap.keySet()){
            // Lists are replaced per type but never removed, so a type deleted from the table
            // keeps its last list in the map.
            DictionaryUtil.map.put(type , dictionaryMap.get(type));
        }
    }

}
