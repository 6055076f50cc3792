/*
 * Rebuilds hierarchical treeCode values by reflection on the fields treeCode, guid and parentGuid,
 * changing the entities in place. Roots are entities with a blank parentGuid, or whose parentGuid
 * matches no guid in the collection. Codes are then assigned depth first, each level adding three
 * digits for a 1-based position among siblings, so the second root gets "002" and its first child
 * "002001". Sibling order follows the collection's iteration order.
 */
package com.melnelor.dasc.util;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TreeHelper {
    /**
     * Digits per level. genTreeCode keeps only this many trailing digits, so positions 0 to 998
     * map to "001" to "999".
     */
    public final static int LEVEL_LENGTH=3;
    static Logger logger = LoggerFactory.getLogger(TreeHelper.class);

    /**
     * Loads every entity, regenerates codes and saves them all. An IllegalAccessException is
     * logged and not rethrown, which skips the save.
     */
    public static void reGenTreeCode(GuidCrudRepository repo) {
        try {
            Collection collection = repo.findAll();
            reGenTreeCode(collection);
            repo.save(collection);
        } catch (IllegalAccessException e) {
            logger.error("重设TreeCode失败", e);
        }
    }

    /**
     * 处理传入的树对象列表
     *
     * @param treeEntitys
     * @return 更新了TreeCode的树对象列表
     * @throws IllegalAccessException
     */
    public static <T> Collection<T> reGenTreeCode(Collection<T> treeEntitys) throws IllegalAccessException {
        List<T> result = new ArrayList<>();

        if (CollectionUtils.isEmpty(treeEntitys)) return result;

        // Fields are looked up on the first element's class only, so every element must have them.
        Field fieldTreeCode = com.melnelor.bdf.util.base.BeanUtil.getField(treeEntitys.iterator().next().getClass(), "treeCode");
        fieldTreeCode.setAccessible(true);
        Field fieldGuid = com.melnelor.bdf.util.base.BeanUtil.getField(treeEntitys.iterator().next().getClass(), "guid");
        fieldGuid.setAccessible(true);
        Field fieldParentGuid = com.melnelor.bdf.util.base.BeanUtil.getField(treeEntitys.iterator().next().getClass(), "parentGuid");
        fieldParentGuid.setAccessible(true);
        if (fieldTreeCode == null || fieldGuid == null || fieldParentGuid == null)
            return treeEntitys;
        else {
            Collection<T> roots = new ArrayList<>();
            for (T treeEntity : treeEntitys) {
                // Checking every candidate against every guid costs O(n²) for n entities.
                String treeEntityParentGuid = (String)fieldParentGuid.get(treeEntity);
                if (treeEntityParentGuid == null || StringUtils.isBlank(treeEntityParentGuid))
                    roots.add(treeEntity);
                else {
                    // An entity whose parent is not in the collection becomes a root, so subsets
                    // are numbered on their own.
                    boolean isRoot = true;
                    for (Object parent : treeEntitys) {
                        String parentGuid = (String)fieldGuid.get(parent);
                        if (parentGuid != null && StringUtils.equals(treeEntityParentGuid, parentGuid)) {
                            isRoot = false;
                            break;
                        }
                    }
                    if (isRoot) roots.add(treeEntity);
                }
            }

            reGenTreeCode(roots, true, treeEntitys);
            // The input collection is returned with its entities updated; result is only returned
            // for empty input.
            return treeEntitys;
        }
    }

    /**
     * 为treeEntity生成treecode
     *
     * @param parents        当前要处理的树的父级对象集合
     * @param isRootNode     是否是根节点
     * @param allTreeEntitys 包含所有树对象的集合
     */
    public static <T> void reGenTreeCode(Collection<T> parents, boolean isRootNode, Collection<T> allTreeEntitys) throws IllegalAccessException {
        // Entities on a parentGuid cycle are never reached from a root and keep their old
        // treeCode. parents must be non-empty, because the field is read from its first element.
        int index = 0;
        Field fieldTreeCode = com.melnelor.bdf.util.base.BeanUtil.getField(parents.iterator().next().getClass(), "treeCode");

        fieldTreeCode.setAccessible(true);

        if (isRootNode) {
            for (T parent : parents) {
                // Roots have no prefix: positions 0, 1, 2 give "001", "002", "003".
                String treeCode = genTreeCode(null, index);
                fieldTreeCode.set(parent, treeCode);
                index++;
            }
        }

        for (T parent : parents) {
            // Numbering restarts for each parent, so every sibling group starts at "001".
            index = 0;
            Collection<T> children = getChildren(parent, allTreeEntitys);
            // Read after assignment, so children extend the code just written at the level above.
            String parentTreeCode = (String)fieldTreeCode.get(parent);
            for (T child : children) {
                String currentTreeCode = genTreeCode(parentTreeCode, index);
                fieldTreeCode.set(child, currentTreeCode);
                index++;
            }
            if (CollectionUtils.isNotEmpty(children)) {
                reGenTreeCode(children, false, allTreeEntitys);
            }
        }
    }

    /**
     * 根据所给父节点从集合中取出所有的子对象
     *
     * @param parent
     * @param allTreeEntitys
     * @return
     * @throws IllegalAccessException
     */
    static <T> Collection<T> getChildren(T parent, Collection<T> allTreeEntitys) throws IllegalAccessException {
        List<T> children = new ArrayList<>();
        if (parent == null)
            return children;

        Field fieldGuid = com.melnelor.bdf.util.base.BeanUtil.getField(parent.getClass(), "guid");
        fieldGuid.setAccessible(true);
        Field fieldParentGuid = com.melnelor.bdf.util.base.BeanUtil.getField(parent.getClass(), "parentGuid");
        fieldParentGuid.setAccessible(true);

        String parentGuid = (String)fieldGuid.get(parent);

        for (T child : allTreeEntitys) {
            if (child == null)
                continue;
            String childParentGuid = (String)fieldParentGuid.get(child);
            if (StringUtils.equals(parentGuid, childParentGuid)) {
                children.add(child);
            }
        }
        return children;
    }

    /**
     * 根据父级treecode生成当前treecode
     *
     * @param parentTreecode
     * @param currentNo
     * @return treecode 如 001002, 002, 002001004
     * 父级treecode一般为空或按当前规则生成的字符
     * currentNo为 0,1,2...
     */
    public static String genTreeCode(String parentTreecode, int currentNo) {
        // A null parent is treated as empty, so root codes are just the three digits.
        if (parentTreecode == null) parentTreecode = "";
        StringBuffer prefix = new StringBuffer("");
        for (int i = 0; i < LEVEL_LENGTH; i++) {
            prefix.append("0");// 前面以0填充
        }
        // Makes the position 1-based.
        currentNo++;
        prefix.append(currentNo);
        // currentNo 4 gives "0005", whose last three characters are "005", so parent "002" gives
        // "002005".
        int subIndex = prefix.length() - LEVEL_LENGTH;
        return parentTreecode + prefix.substring(subIndex);
    }


}
