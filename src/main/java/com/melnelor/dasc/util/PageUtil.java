/*
 * Builds Spring Data Pageable objects from 1-based page numbers, replacing missing or invalid
 * input with defaults.
 */
package com.melnelor.dasc.util;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public class PageUtil {
    /**
     * Public and not final, so changing it affects every later call that lacks a valid size.
     */
    public static int DEFAULT_PAGE_SIZE=10;
    public static Pageable getPageable(Integer pageIndex,Integer pageSize){
        return getPageable(pageIndex,pageSize,null);
    }
    public static Pageable getPageable(Integer pageIndex,Integer pageSize,Sort sort){
        return new PageRequest(getIndex(pageIndex),getSize(pageSize),sort);
    }
    private static Integer getIndex(Integer pageIndex){
        // Converts 1-based to 0-based, so 3 gives 2; null, 0 or a negative number gives 0.
        return pageIndex!=null && pageIndex>=1?pageIndex-1:0;
    }
    private static Integer getSize(Integer pageSize){
        // Null or anything below 1 falls back to DEFAULT_PAGE_SIZE, so the inputs (3, 0) become
        // page index 2 with size 10.
        return pageSize!=null && pageSize>=1?pageSize:DEFAULT_PAGE_SIZE;
    }
}
