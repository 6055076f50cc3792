/*
 * Adds to the base collection helpers an intersection of two lists that keeps list1's order.
 */
package com.melnelor.dasc.util;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtil extends com.melnelor.bdf.util.base.CollectionUtil {

    /**
     * 这两个集合的内交集
     *
     * @param list1
     * @param list2
     * @param isReverseWhenEmptySet 当其中一个集合是空集时，返回另一个集合
     * @param <T>
     * @return
     */
    public static<T> List<T> getInnerSection(List<T> list1, List<T> list2, boolean isReverseWhenEmptySet){
        ArrayList<T> resultSet=new ArrayList<>();
            // Both inputs are changed in place: nulls and duplicates are removed before anything
            // is compared.
            BeanUtil.removeDuplicate(list1);
            BeanUtil.removeDuplicate(list2);
            if (isReverseWhenEmptySet) {
                if(isEmpty(list1)){
                    // The other list itself is returned, not a copy; if that list is null, a new
                    // empty list is returned.
                    return list2==null?resultSet:list2;
                }
                if(isEmpty(list2)){
                    return list1==null?resultSet:list1;
                }
            }else{
                if(isEmpty(list1) || isEmpty(list2)) return resultSet;
            }

        // Keeps list1's order and matches with equals through contains: [1,2,3] with [3,1] gives
        // [1,3].
        for (T t : list1) {
            if (list2.contains(t)) {
                resultSet.add(t);
            }
        }
        return resultSet;
    }
}
