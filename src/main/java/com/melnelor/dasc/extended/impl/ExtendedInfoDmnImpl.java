/*
 * Spring component that implements the extended-information domain interface by passing each call
 * to the injected ExtendedInfoRepo. The generic base class reaches the same repository through
 * getRepository. Most list methods return repository results unchanged.
 * getBySubjectIdentityAndFieldName reduces a list to one record, and listBySubjectIdentity turns
 * entities into DTOs.
 */
package com.melnelor.dasc.extended.impl;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.extended.api.ExtendedInfoDmn;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfo;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfoDTO;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfoEntity;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfoRepo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ExtendedInfoDmnImpl extends GenericDmnImpl<ExtendedInfoEntity, Integer> implements ExtendedInfoDmn {
    @Autowired
    ExtendedInfoRepo extendedInfoRepo;

    public String getEntityName() {
        return "扩展信息表";
    }

    /**
     * Gives the base class the same repository the custom queries use, so generic CRUD and these
     * lookups work on one store.
     */
    public GuidCrudRepository<ExtendedInfoEntity, Integer> getRepository() {
        return this.extendedInfoRepo;
    }

    public List<ExtendedInfo> listByFieldNameAndBooleanValueAndSubjectIdentity(String fieldName, Boolean value,String subjectIdentity) {
        return this.extendedInfoRepo.findByFieldNameAndBooleanValueAndSubjectIdentity(fieldName, value,subjectIdentity);
    }

    /**
     * Derived delete queries load and remove the matching entities, which needs an active
     * transaction; this annotation supplies one.
     */
    @Transactional
    public void deleteBySubjectIdentityInAndFieldName(List<String> subjectGuids, String fieldName) {
        // The List is passed where the repository expects a Collection. The Long count of deleted
        // rows is discarded.
        this.extendedInfoRepo.deleteBySubjectIdentityInAndFieldName(subjectGuids, fieldName);
    }

    public List<ExtendedInfo> listByFieldNameAndBooleanValue(String fieldName, Boolean value) {
        return this.extendedInfoRepo.findByFieldNameAndBooleanValue(fieldName, value);
    }

    public List<ExtendedInfo> listBySubjectIdentityAndFieldName(String subjectIdentity, String fieldName) {
        return this.extendedInfoRepo.findBySubjectIdentityAndFieldName(subjectIdentity, fieldName);
    }

    @Override
    @Transactional
    public void deleteByGuid(String guid) {
        this.extendedInfoRepo.deleteByGuid(guid);
    }

    @Override
    public ExtendedInfo getBySubjectIdentityAndFieldName(String subjectIdentity, String fieldName) {
        List<ExtendedInfoEntity> list = this.extendedInfoRepo.findBySubjectIdentityAndFieldName(subjectIdentity, fieldName);
        // If several records share the subject and field, the first one returned is used. An empty
        // result gives null.
        if(list.size() > 0){
            return list.get(0);
        }else{
            return null;
        }
    }

    @Override
    public List<ExtendedInfoDTO> listBySubjectIdentity(String subjectIdentity) {
        // The entity list goes through BeanHelper.copyProperties with the DTO class, so callers
        // receive ExtendedInfoDTO objects instead of entities.
        return BeanHelper.copyProperties(this.extendedInfoRepo.findBySubjectIdentity(subjectIdentity),ExtendedInfoDTO.class);
    }

    @Override
    public List<ExtendedInfo> listByFieldName(String fieldName) {
        return this.extendedInfoRepo.findByFieldName(fieldName);
    }
}
