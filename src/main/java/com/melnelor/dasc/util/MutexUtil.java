/*
 * Maps each of the codes 1, 2 and 3 to the other two, which exclude it; 0 and any other value have
 * no excluded codes.
 */
package com.melnelor.dasc.util;

import com.melnelor.bdf.util.base.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class MutexUtil {
    /**
     * 获取与指定值互斥的值，0或未知值时无互斥项
     * @param mutex 值
     * @return 互斥值数组
     */
    public static int[] getMutexArrays(int mutex){
        if(mutex==0){
            return new int[]{};
        }else if(mutex==1){
            return new int[]{2,3};
        }else if(mutex==2){
            return new int[]{1,3};
        }else if(mutex==3){
            return new int[]{1,2};
        }
        return new int[]{};
    }
    public static List<Integer> getMutexList(int mutex){
        // Boxes the array into a new list: 2 gives [1,3] and 5 gives an empty list.
        int[]mutexs=getMutexArrays(mutex);
        List<Integer> mutexList=new ArrayList<Integer>();
        if(!ArrayUtil.isEmpty(mutexs)) {
            for (int mu : mutexs) {
                mutexList.add(mu);
            }
        }
        return mutexList;
    }
}
