/*
 * Spring Data repository whose methods are derived from their names. Each findBy method filters on
 * the named properties, and each deleteBy method removes matching entities. Raw List return types
 * let callers read the results as ExtendedInfo or ExtendedInfoEntity.
 */
package com.melnelor.dasc.extended.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

public interface ExtendedInfoRepo extends GuidCrudRepository<ExtendedInfoEntity, Integer> {

   List findByFieldNameAndBooleanValue(String fieldName, Boolean value);

  List findByFieldNameAndBooleanValueAndSubjectIdentity(String fieldName, Boolean value, String subjectIdentity);

  /**
   * Matches any subject in the collection and returns how many entities were deleted.
   */
  Long deleteBySubjectIdentityInAndFieldName(Collection<String> subjectIdentities, String fieldName);

  List findByFieldName(String fieldName);

  List findBySubjectIdentityAndFieldName(String subjectIdentity, String fieldName);

  void deleteByGuid(String guid);

  List findBySubjectIdentity(String subjectIdentity);

}
