/*
 * Reflection helpers that move values between plain objects and entities, plus checks, paging and
 * collection tools. Map2Entity builds an instance from a string map by walking every field and
 * handing each matching non-static, non-final one to setFieldValue, which converts the text by the
 * field's declared type. The two toChangeString methods read a dictionary type's property list
 * from DictionaryUtil and call the matching getters to build a readable summary of values or of
 * changes. removeDuplicate and removeDuplicateCollection edit their argument in place, dropping
 * nulls first and comparing GUIDBaseEntity items by guid.
 */
package com.melnelor.dasc.util;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.framework.api.page.PageImpl;
import com.melnelor.bdf.framework.api.page.PageRequest;
import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * 用为将外部提供的javabean 值，拷贝到到数据库的实体中
 * 1、过滤javabean的静态属性、final属性
 *
 */
public class BeanUtil extends com.melnelor.bdf.util.base.BeanUtil {

    /**
     * Placed between the old and the new bracketed value in each change entry built by the
     * three-argument toChangeString.
     */
    public static final String MIDDLE_WORD = "修改为";
    static Logger logger= LoggerFactory.getLogger(BeanUtil.class);
    /**
     * 将Map中的值按属性名转换到目标对象中
     * @param data Map
     * @param clazz 目标转换对象
     * @param <T>
     * @return
     */
    public static<T> T Map2Entity(Map<String,String> data, Class<T> clazz){
        // Only keys present in data are copied, so data must not be null; fields with no key keep
        // whatever the no-argument constructor gave them.
        Set<String> keySet=data.keySet();
        Set<Field> fields=BeanUtil.getAllFields(clazz);
        // An empty map or a class with no fields yields null rather than an empty instance.
        if(CollectionUtil.isEmpty(keySet) || CollectionUtil.isEmpty(fields) ) return null;
        try {
            // Needs an accessible no-argument constructor; any failure here or during conversion,
            // such as an unparsable date, is wrapped in BusinessException.
            T entity=clazz.newInstance();
            String fieldName=null;
            for(Field field:fields){
                fieldName=field.getName();
                //去掉静态属性与final属性
                if(Modifier.isStatic(field.getModifiers())) continue;
                if(Modifier.isFinal(field.getModifiers())) continue;

                if(!keySet.contains(fieldName)) continue;
                setFieldValue(entity,field,data.get(fieldName));
            }
            return entity;
        }catch (Exception e){
            throw new BusinessException(e);
        }
    }


    /**
     * 将复杂对象，按照指定的属性，集成投影到另外一个新对象中
     * @param collection 复杂对象
     * @param slimFunc 指定的要投影的函数
     * @param <T> 复杂对象类型
     * @param <R> 结果类型
     * @return 结果返回集合
     */
    public static <T,R>List<R> slimCollection(Collection<T> collection, Function<T, R> slimFunc) {
        // Null or empty input gives a new empty list; otherwise each element is mapped in
        // iteration order, and null results from slimFunc are kept.
        if(CollectionUtil.isEmpty(collection)){
            return new ArrayList<>();
        }
        return collection.stream().map(slimFunc).collect(Collectors.toList());

    }

    /**
     * 默认使用格式 "yyyy-MM-dd HH:mm:ss"
     * @param entity 对象
     * @param field 对象的属性
     * @param value 字符串结果，通过它转换出来设置到属性中的结果值
     * @param <T> 泛型声明
     * @throws IllegalAccessException 反射设置属性异常
     * @throws ParseException 强制转换异常
     */
    private static <T> void setFieldValue(T entity,Field field,String value) throws IllegalAccessException, ParseException {
        // A new SimpleDateFormat is built on every call, so no formatter is shared between
        // threads; date text must follow this pattern, year first with a 24-hour clock.
        setFieldValue(entity,field,value,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * 使用指定日期格式赋值
     * @param entity 对象
     * @param field 对象的属性
     * @param value 字符串结果，通过它转换出来设置到属性中的结果值
     * @param dateFormat 日期格式转换器
     * @param <T> 泛型声明
     * @throws IllegalAccessException 反射设置属性异常
     * @throws ParseException 强制转换异常
     */
    @SuppressWarnings({"unchecked","rawtypes"})
    private static <T> void setFieldValue(T entity, Field field, String value, DateFormat dateFormat) throws IllegalAccessException, ParseException {
        try {
            BeanUtil.makeAccessible(field);
            Type valueType=field.getGenericType();
            // The switch keys on Type.toString(): a primitive prints as its bare name (int) and a
            // class as "class" plus its full name, so both forms are listed for each type. Any
            // other type, including parameterised ones such as List<String>, falls to default and
            // the field is left untouched.
            switch (valueType.toString()){
                case "int":
                case "class java.lang.Integer":
                    // For text like 12a, Integer.valueOf throws NumberFormatException, a subclass
                    // of IllegalArgumentException, so it is caught below, logged and rethrown as
                    // BusinessException naming the class and field.
                    field.set(entity,Integer.valueOf(value));
                    break;
                case "long":
                case "class java.lang.Long":
                    field.set(entity,Long.valueOf(value));
                    break;
                case "double":
                case "class java.lang.Double":
                    field.set(entity,Double.valueOf(value));
                    break;
                case "float":
                case "class java.lang.Float":
                    field.set(entity,Float.valueOf(value));
                    break;
                case "boolean":
                case "class java.lang.Boolean":
                    // Boolean.valueOf never fails: only "true" in any letter case gives true, and
                    // any other text, null included, gives false.
                    field.set(entity,Boolean.valueOf(value));
                    break;
                case "class java.lang.String":
                    field.set(entity,value);
                    break;
                case "class java.util.Date":
                    // A ParseException from text that does not fit the pattern is not caught here
                    // and passes to the caller.
                    field.set(entity,dateFormat.parse(value));
                    break;
                default:
                    break;
            }
        }catch (IllegalArgumentException e){
            logger.error(String.format("尝试为【%s】对象的【%s】属性设置参数失败，出现了参数（IllegalArgumentException）异常！",field.getDeclaringClass().getName(),field.getName()),e);
            throw new BusinessException(e,"尝试为【{0}】对象的【{1}】属性设置参数失败，出现了参数（IllegalArgumentException）异常！",field.getDeclaringClass().getName(),field.getName());
        }
    }

    /**
     *
     * @param oldEntity 旧对象
     * @param newEntity 新对象
     * @param fieldStr 复制到老对象中新对象的属性名
     * @param <T> 泛型
     * @return 复制过的老对象
     * @throws IllegalArgumentException 反射设置属性异常
     * @throws IllegalAccessException 反射访问属性异常
     */
    public static <T> T updateEntity(T oldEntity, T newEntity,String fieldStr) throws IllegalArgumentException, IllegalAccessException {
        // When getField finds no such field on newEntity's class, a BusinessException names the
        // class and field; otherwise the value read from newEntity is written by the inherited
        // setFieldValue that takes a field name, and oldEntity itself is returned.
        Field field=getField(newEntity.getClass(), fieldStr);
        if (null == field)
            throw new BusinessException(String.format("没有在找到源[Class=%s]的属性%s", newEntity == null ? null : newEntity.getClass().toString(), fieldStr));
        // Lets private fields be read through reflection.
        makeAccessible(field);
        Object value = field.get(newEntity);
        setFieldValue(oldEntity, fieldStr, value);
        return oldEntity;
    }

    /**
     * 获得某一对象中某一属性值（泛型） <p>Title: getObjectFieldValue</p>
     *
     * @param fieldStr
     * @param objEntity
     * @throws IllegalAccessException
     */
    public static <T> Object getObjectFieldValue(T objEntity,
                                                 String fieldStr) throws IllegalArgumentException,
            IllegalAccessException {
        Object value = null;
        // objEntity must not be null, since its class is taken before the check; private fields
        // can be read because makeAccessible runs first.
        Field field = getField(objEntity.getClass(), fieldStr);
        if (null == field)
            throw new BusinessException(String.format("没有在找到源[Class=%s]的属性%s", objEntity == null ? null : objEntity.getClass().toString(), fieldStr));
        makeAccessible(field);
        value = field.get(objEntity);
        return value;
    }

    /**
     * 校验体中的字段长度须在指定范围内
     *
     * @param fieldName
     *            字段名
     * @param fieldValue
     *            字段值
     * @param minLength
     *            最小长度
     * @param maxLength
     *            最大长度
     */
    public static void checkFieldLength(String fieldName, String fieldValue, int minLength, int maxLength) {
        if (fieldValue == null) {
            throw new BusinessException("字段{0}的长度不符合规范。", fieldName);
        }
        // Both bounds are inclusive: with min 2 and max 4, "ab" and "abcd" pass and "a" fails; a
        // null value always fails.
        if (fieldValue.length() >= minLength && fieldValue.length() <= maxLength) {
            return;
        }
        throw new BusinessException("字段{0}的长度不符合规范。", fieldName);
    }

    /**
     * 校验体中的字段值须在指定范围内
     *
     * @param fieldName
     *            字段名
     * @param fieldValue
     *            字段值
     * @param minLength
     *            最小值
     * @param maxLength
     *            最大值
     */
    public static void checkFieldLength(String fieldName, Integer fieldValue, int minLength, int maxLength) {
        if (fieldValue == null) {
            throw new BusinessException("字段{0}的长度不符合规范。", fieldName);
        }
        // Here the number itself, not a length, is checked against inclusive bounds: a range of 0
        // to 9 accepts 9 and rejects 10.
        if (fieldValue >= minLength && fieldValue <= maxLength) {
            return;
        }
        throw new BusinessException("字段{0}的长度不符合规范。", fieldName);
    }


    /**
     * 校验字段值是否匹配正则表达式
     *
     * @param fieldName
     * @param fieldValue
     * @param regex
     */
    public static void checkFieldValue(String fieldName, String fieldValue, String regex) {
        // String.matches must match the whole value, so the regex \d+ rejects 12a; fieldValue must
        // not be null.
        if (!fieldValue.matches(regex)) {
            throw new BusinessException("字段{0}不符合规范。", fieldName);
        }
    }


    /**
     * 复制分页对象为另外一个对象分页
     * @param source 本分页数据的源对象
     * @param clazz 投影的目标对象
     * @param <T>
     * @param <S>
     * @return
     */
    public static <T,S> Page<T> convertPage(Page<S> source, Class<T> clazz) {
        // Page number and size come from source with no sort; BeanHelper copies each content
        // element into a new clazz instance, and the total count is kept so the page count stays
        // the same.
        Pageable pageable=new PageRequest(source.getNumber(),source.getSize());
        Page<T> target= new PageImpl<>(
                BeanHelper.copyProperties(
                        source.getContent(),clazz),pageable,source.getTotalElements());
        return target;
    }


    /**
     * guid数量达到1000个及以上时，按每批500个分批查询
     * @param dmn
     * @param guids
     * @return
     */
    @SuppressWarnings({ "unused", "rawtypes" })
    @Deprecated
    public static List findByGuidInBigSize(GenericDmn dmn, List<String> guids) {
        // Below 1000 ids one query is made. From 1000 up, the loop passes the batch counter and a
        // size of 500 to getSubList, and count grows by 500 until it reaches the list size, so
        // 1200 ids give three calls (count 500, 1000, 1500).
        if(guids.size()<1000){
            return dmn.findByGuids(guids);
        }
        // Merges the batches, dropping entities equal to one already collected while keeping
        // first-seen order.
        Set entitySet=new LinkedHashSet<>();
        int index=0;
        int size=500;
        int count=0;
        do{
            List<String> list=getSubList(guids,index,size);
            entitySet.addAll(dmn.findByGuids(list));
            index++;
            count=count+size;
        }while(count<guids.size());
        return new ArrayList<>(entitySet);
    }


    /**
     * 去除重复
     * @param lists
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void removeDuplicate(List lists) {
        // removeAll with a one-element list holding null deletes every null, not just the first
        // one.
        if(!CollectionUtils.isEmpty(lists)){
            List nullList=new ArrayList<>();
            nullList.add(null);
            lists.removeAll(nullList);
        }
        if (CollectionUtils.isEmpty(lists)) {
            return;
        }
        // Only the first element's type picks the strategy, so when it is a GUIDBaseEntity every
        // element is cast to that type.
        Object obj=lists.iterator().next();

        //由于比较是在迭代删除中，采用下面算法实现
        if(obj instanceof GUIDBaseEntity){
            // For each i, j walks down from the end and removes later items with the same guid, so
            // the first occurrence survives; walking backward keeps positions below j valid after
            // a removal. Guids [a,b,a,a] become [a,b]: with i=0, positions 3 and 2 are removed and
            // position 1 differs. StringUtils.equals counts two null guids as equal.
            for (int i = 0; i < lists.size() - 1; i++) {
                for (int j = lists.size() - 1; j > i; j--) {
                    GUIDBaseEntity entityJ=(GUIDBaseEntity) lists.get(j);
                    GUIDBaseEntity entityI=(GUIDBaseEntity) lists.get(i);
                    if (StringUtils.equals(entityJ.getGuid(),entityI.getGuid())) {
                        lists.remove(j);
                    }
                }
            }
        }else{
            // Other element types go to the base class's removeDuplicate.
            com.melnelor.bdf.util.base.BeanUtil.removeDuplicate(lists);
        }
    }

    /**
     * 去除重复
     * @param collection
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void removeDuplicateCollection(Collection collection) {
        if(!CollectionUtils.isEmpty(collection)){
            List nullList=new ArrayList<>();
            nullList.add(null);
            collection.removeAll(nullList);
        }
        if (CollectionUtils.isEmpty(collection)) {
            return;
        }
        // A collection may lack index access, so a list copy is scanned by position, and each
        // duplicate is removed both from the copy and from collection itself.
        List lists=new ArrayList<>();
        lists.addAll(collection);

        //由于比较是在迭代删除中，采用下面算法实现
        Object obj=lists.iterator().next();
        if(obj instanceof GUIDBaseEntity){
            for (int i = 0; i < lists.size() - 1; i++) {
                for (int j = lists.size() - 1; j > i; j--) {
                    GUIDBaseEntity entityJ=(GUIDBaseEntity) lists.get(j);
                    GUIDBaseEntity entityI=(GUIDBaseEntity) lists.get(i);
                    if (StringUtils.equals(entityJ.getGuid(),entityI.getGuid())) {
                        // lists.remove(j) returns the removed item, and collection.remove then
                        // deletes one element equal to it.
                        collection.remove(lists.remove(j));
                    }
                }
            }
        }else{
            for (int i = 0; i < lists.size() - 1; i++) {
                for (int j = lists.size() - 1; j > i; j--) {
                    Object oj=lists.get(j);
                    Object oi=lists.get(i);
                    // Items that are not GUIDBaseEntity are compared with equals, keeping the
                    // first occurrence as above.
                    if (oj.equals(oi)) {
                        collection.remove(lists.remove(j));
                    }
                }
            }
        }
    }



    public static<T> Optional<T> filter(Collection<T> items, Predicate<? super T> predicate){
        // findAny returns some matching item, not promised to be the first; the result is empty
        // when items is null or empty or when nothing matches.
        return CollectionUtil.isEmpty(items)?Optional.empty():items.stream().filter(predicate).findAny();
    }
    public static<T> List<T> filterList(Collection<T> items, Predicate<? super T> predicate){
        // Returns a new list in iteration order; null or empty input gives an empty list.
        return CollectionUtils.isEmpty(items)?new ArrayList<>():items.stream().filter(predicate).collect(Collectors.toList());
    }


    /**
     *
     * 对象属性值校验处理
     * @param before
     * @return 返回的格式：性别[女]修改为[男],行情代码[2211]修改为[654343]
     * @param after
     */
    public static String toChangeString(Object before, Object after,String type) {
        // Each dictionary entry for type supplies a property name (mark) and a display label
        // (name).
        List<DictionaryEntity> dictionaryEntities = DictionaryUtil.getDictionaryByType(type);
        StringBuffer buffer = new StringBuffer();
        try {
            for (DictionaryEntity de : dictionaryEntities) {
                String mark = de.getMark();

                // Upper-cases the first letter to name the getter, so the mark gender calls
                // getGender. getDeclaredMethod only sees methods declared on the object's own
                // class, not inherited ones, and any reflection failure is rethrown as
                // BusinessException carrying its message.
                mark=mark.toUpperCase().substring(0,1).concat(mark.substring(1));

                Class<?> aClass = before.getClass();
                Class<?> bClass = after.getClass();

                Method declaredMethodBefore = aClass.getDeclaredMethod("get"+mark);
                Method declaredMethodAfter = bClass.getDeclaredMethod("get"+mark);

                Object result1=declaredMethodBefore.invoke(before);
                Object result2= declaredMethodAfter.invoke(after);

                // null becomes an empty string, so null and "" count as unchanged.
                result1=result1==null?"":result1;
                result2=result2==null?"":result2;

                if(!result1.equals(result2)){
                    // With the label Size, an old value of 3 and a new value of 5, this appends
                    // Size[3]修改为[5] followed by a comma.
                    buffer.append(de.getName() + "[" + result1+  "]"+ MIDDLE_WORD+ "["   + result2+  "],");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(e.getMessage());
        }
        String result = buffer.toString();
        // Drops the trailing comma; when nothing changed the buffer is empty and null, not "", is
        // returned.
        if (StringUtils.isNotEmpty(result)) {
            return result.substring(0, result.lastIndexOf(","));
        }
        return null;
    }

    /**
     * 对象属性值校验处理
     * @param object
     * @return 返回的格式：性别[男],行情代码[2211]
     */
    public static String toChangeString(Object object,String type) {
        List<DictionaryEntity> dictionaryEntities = DictionaryUtil.getDictionaryByType(type);
        StringBuffer buffer = new StringBuffer();
        try {
            // A missing or empty dictionary type leaves the buffer empty, so null is returned.
            if(CollectionUtil.isNotEmpty(dictionaryEntities)){
                for (DictionaryEntity de : dictionaryEntities) {
                    String mark = de.getMark();

                    mark = mark.toUpperCase().substring(0, 1).concat(mark.substring(1));

                    Class<?> aClass = object.getClass();
                    Method declaredMethod = aClass.getDeclaredMethod("get" + mark);
                    Object invoke = declaredMethod.invoke(object);
                    // Every listed property is written whether or not it is set, and a null value
                    // prints as null.
                    buffer.append(de.getName() + "[" + invoke + "]" +",");
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
            throw new BusinessException(e.getMessage());
        }
        String result = buffer.toString();
        if (StringUtils.isNotEmpty(result)) {
            // Cuts the final comma, so Code[7],Size[3], becomes Code[7],Size[3].
            return result.substring(0, result.lastIndexOf(","));
        }
        return null;
    }


}
