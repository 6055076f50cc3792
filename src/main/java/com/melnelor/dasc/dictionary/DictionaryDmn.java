package com.melnelor.dasc.dictionary;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryEntity;

import java.util.List;

import org.springframework.data.domain.Sort;

/**
 * Dictionary entries have Integer ids. findByTypeName without a Sort is ordered by sortNo in
 * DictionaryDmnImpl. findByGuid and findByMark return a single entry.
 */
public interface DictionaryDmn extends GenericDmn<DictionaryEntity,Integer> {

    /**
     * 根据源名 (类型名)查询数据字典
     * @param typeName
     * @return
     */
    List<DictionaryEntity> findByTypeName(String typeName);
    /**
     * 根据源名 (类型名)查询并指定排序规则
     * @param typeName
     * @return
     */
    List<DictionaryEntity> findByTypeName(String typeName, Sort customOrder);
    /**
     * 根据源码查询数据字典
     * @param type
     * @return
     */
    List<DictionaryEntity> findByType(String type);
    /**
     * 根据guid查找数据字典项
     * @param guid
     * @return
     */
    DictionaryEntity findByGuid(String guid) ;
    /**
     * 根据mark查找数据字典项信息
     * @param dictionaryMark
     * @return
     */
    DictionaryEntity findByMark(String dictionaryMark) ;

}
