/*
 * Domain contract for extended information: typed values attached to a subject through its
 * subjectIdentity and a fieldName. It adds lookups by subject, field and boolean value, plus
 * deletes by guid or by subjects and field, on top of the generic entity operations.
 */
package com.melnelor.dasc.extended.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfo;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfoDTO;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfoEntity;

import java.util.List;

public interface ExtendedInfoDmn extends GenericDmn<ExtendedInfoEntity,Integer> {
     List<ExtendedInfo> listByFieldNameAndBooleanValueAndSubjectIdentity(String fieldName, Boolean booleanValue,String subjectIdentity);

     void deleteBySubjectIdentityInAndFieldName(List<String> subjectGuids, String fieldName);

     List<ExtendedInfo> listByFieldNameAndBooleanValue(String fieldName, Boolean booleanValue);

     List<ExtendedInfo> listBySubjectIdentityAndFieldName(String subjectIdentity,String fieldName);

     void deleteByGuid(String guid);

     /**
      * Yields at most one record, or null when nothing matches.
      */
     ExtendedInfo getBySubjectIdentityAndFieldName(String subjectIdentity, String fieldName);

     /**
      * Unlike the other lookups, this returns DTOs instead of ExtendedInfo records.
      */
     List<ExtendedInfoDTO> listBySubjectIdentity(String subjectIdentity);

     List<ExtendedInfo> listByFieldName(String fieldName);
}
