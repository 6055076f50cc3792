/*
 * Looks up lists of dictionary entries by type in a shared static map and picks a default entry
 * for a type.
 */
package com.melnelor.dasc.util;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryEntity;

import java.util.Hashtable;
import java.util.List;

public class DictionaryUtil {

   /**
    * Shared by every caller; Hashtable synchronizes each single get or put, and lookups return the
    * stored list itself, or null for an unknown type.
    */
   public static final Hashtable<String, List<DictionaryEntity>> map=new Hashtable<String,List<DictionaryEntity>>();

   public static List<DictionaryEntity> getDictionaryByType(String type){
       return map.get(type);
   }

    /**
     * 通过字典类型找一个默认的字典项目
     * @param type 字典类型
     * @return 默认字典项
     * @throws BusinessException 无法找到字典项时抛出异常
     */
    public static DictionaryEntity getDefaultDictionaryByType(String type) {
        List<DictionaryEntity> dics=getDictionaryByType(type);
        if(CollectionUtil.isEmpty(dics)) throw new BusinessException("没有找到[{0}]字典",type);
        for(DictionaryEntity defaultDic:dics){
           if(defaultDic.getIsDefault()) return defaultDic;
        }
        // When no entry is flagged as default, the first entry in the list is used.
        return dics.get(0);
    }
}
