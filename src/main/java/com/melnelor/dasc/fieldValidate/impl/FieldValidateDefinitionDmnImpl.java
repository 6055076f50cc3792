/*
 * Checks an object's fields against validation definitions stored per entity name, and throws
 * BusinessException at the first rule that fails. validate gets the definitions for the name from
 * an in-memory cache, removes excluded field names, narrows the list to included ones, then runs
 * validateField for every field in the object's class hierarchy with a matching name. The checks
 * are nullability, numeric min/max, string length and a regex search. A cache entry is filled on
 * first use, and this class never reloads it.
 */
package com.melnelor.dasc.fieldValidate.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.bdf.util.base.BeanUtil;
import com.melnelor.dasc.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionEntity;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionRepo;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @className FieldValidateDefinitionDmnImpl
 */
@Component
public class FieldValidateDefinitionDmnImpl extends GenericDmnImpl<FieldValidateDefinitionEntity, Integer> implements FieldValidateDefinitionDmn{

    @Autowired
    FieldValidateDefinitionRepo fieldValidateDefinitionRepo;

    /**
     * Keyed by entity name. Each value is the definition list loaded from the repository on the
     * first request for that name.
     */
    Map<String,List<FieldValidateDefinitionEntity> > entityMap = new ConcurrentHashMap<>();

    public String getEntityName() { return "字段检查配置"; }

    public GuidCrudRepository<FieldValidateDefinitionEntity, Integer> getRepository() { return this.fieldValidateDefinitionRepo; }

    /**
     * Queries the repository once per entity name. Whatever it returns for a name, including an
     * empty list, is kept and reused afterwards.
     */
    private List<FieldValidateDefinitionEntity> getCache(String entityName){
        if(!entityMap.containsKey(entityName)){
            entityMap.put(entityName, this.fieldValidateDefinitionRepo.findByEntityName(entityName));
        }
        return entityMap.get(entityName);
    }

    @Override
    public <T> void validate(T entity, String entityName){
         // Null include and exclude lists mean no filtering, so every cached definition for the
         // entity is checked.
         validate(entity, entityName,null, null);
    }

    public <T> void validate(T entity, String entityName, List<String> includeFieldNames, List<String> excludeFieldNames){
        List<FieldValidateDefinitionEntity> config = getCache(entityName);
        // Exclusion runs before inclusion. A field that is both included and excluded is therefore
        // not checked: exclude [age] with include [age] leaves nothing.
        config = getComplement(config,excludeFieldNames);
        config = getIntersection(config,includeFieldNames);
        // Includes inherited fields, so a definition can target a field declared in a superclass.
        // If a name occurs more than once in the hierarchy, each occurrence is validated.
        Field[] fields =  getEntityFields(entity);
        for(FieldValidateDefinitionEntity con:config){
            for(Field field:fields){
                if(StringUtils.equals(field.getName(),con.getFieldName())){
                    validateField(entity, con,field,entityName);
                }
            }
        }
    }


    /**
     * Reads the field by reflection, ignoring access modifiers. Null handling comes first: a
     * nullable field stops on null, and a non-nullable one throws. Non-null values then get the
     * numeric or string checks that apply to their type.
     */
    private <T> void validateField(T entity,FieldValidateDefinitionEntity con,Field field,String entityName){
        Object value;
        try {
            field.setAccessible(true);
            value = field.get(entity);
            if (con.getNullable() ){
                if (value == null) return;
            }else{
                if (value == null)
                    throw new BusinessException("实体{0}属性检查不通过,{1}的值不能为空。",entityName,field.getName());
            }
            // Every accepted numeric type is compared through doubleValue. For example, Integer 7
            // with minValue 10 throws the minimum message, and a null bound skips that side.
            if (isNumber(value)) {
                if(con.getMinValue() != null && ((Number) value).doubleValue() < con.getMinValue()){
                    throw new BusinessException("实体{0}属性检查不通过,{1}的值小于最小范围{2}。",entityName,field.getName(),con.getMinValue());
                }
                if(con.getMaxValue() != null && ((Number) value).doubleValue() > con.getMaxValue()){
                    throw new BusinessException("实体{0}属性检查不通过,{1}的值大于最大范围{2}。",entityName,field.getName(),con.getMaxValue());
                }
            }
            // Length bounds are checked min first: with minLength 2 and maxLength 5, "a" fails the
            // minimum and "abcdef" (length 6) fails the maximum. The empty string fails minLength
            // 2 before the regex step is reached.
            if (value instanceof String) {
                if(con.getMinLength() != null && ((String) value).length() < con.getMinLength()){
                    throw new BusinessException("实体{0}属性检查不通过,{1}的长度小于最小范围{2}。",entityName,field.getName(),con.getMinLength());
                }else if(con.getMaxLength() != null && ((String) value).length() > con.getMaxLength()){
                    throw new BusinessException("实体{0}属性检查不通过,{1}的长度大于最大范围{2}。",entityName,field.getName(),con.getMaxLength());
                }
                // Uses find, so an unanchored pattern only has to match part of the value; pattern
                // \d accepts "a1". Blank strings skip this check.
                if (StringUtils.isNotBlank(con.getRegexPattern()) && StringUtils.isNotBlank((String) value)) {
                    Pattern pattern = Pattern.compile(con.getRegexPattern());
                    Matcher matcher = pattern.matcher((String) value);
                    if (!matcher.find()) {
                        throw new BusinessException("实体{0}属性检查不通过,{1}的数据格式不符合表达式{2}。",entityName,field.getName(),con.getRegexPattern());
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // An access failure is printed, and the field then counts as passing.
            e.printStackTrace();
        }

    }

    <T> boolean isNumber(T value){
        // Only Long, Integer, Short, Double, Float and BigDecimal count. Values such as Byte or
        // BigInteger skip the range checks.
        boolean isNumber = false;
        if (value instanceof Long){ isNumber = true; }
        if (value instanceof Integer){ isNumber = true; }
        if (value instanceof Short || value instanceof Double || value instanceof Float || value instanceof BigDecimal){ isNumber = true; }
        return isNumber;
    }

    private <T> Field[] getEntityFields(T entity){
        if(entity instanceof Object){
            // Collects the fields declared in the class and in all its superclasses, whatever
            // their visibility.
            return FieldUtils.getAllFields(entity.getClass());
        }
        return null;
    }

    <T> void checkEntityValidate(T entity, FieldValidateDefinitionEntity con){
        Object objValue = BeanUtil.getFieldValue(entity,con.getFieldName());

        if(con.getNullable() && objValue == null) return;
    }

    /**
     * Drops each definition whose field name is in complementField. A null or empty list removes
     * nothing. Example: definitions [name, age] with exclude [age] give [name].
     */
    List<FieldValidateDefinitionEntity> getComplement(List<FieldValidateDefinitionEntity> config, List<String> complementField){
        List<FieldValidateDefinitionEntity> forDel = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(complementField)){
            for(String field:complementField){
                for (FieldValidateDefinitionEntity con:config ) {
                    if (StringUtils.equals(field, con.getFieldName())) {
                        forDel.add(con);
                    }
                }
            }
        }
        // work on a copy so the cached list keeps all definitions
        List<FieldValidateDefinitionEntity> result = new ArrayList<>(config);
        result.removeAll(forDel);
        return result;
    }

    /**
     * A null list returns config unchanged, while an empty non-null list returns no definitions,
     * so nothing is validated. Otherwise results follow the order of intersectionField: include
     * [age, name] gives [age, name], and a name listed twice is kept twice.
     */
    List<FieldValidateDefinitionEntity> getIntersection(List<FieldValidateDefinitionEntity> config, List<String> intersectionField){
        List<FieldValidateDefinitionEntity> intersectionSet = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(intersectionField)){
            for(String field:intersectionField){
                for (FieldValidateDefinitionEntity con:config ) {
                    if (StringUtils.equals(field, con.getFieldName())) {
                        intersectionSet.add(con);
                    }
                }
            }
        }else if(intersectionField == null){
            intersectionSet = config;
        }
        return intersectionSet;
    }


}
