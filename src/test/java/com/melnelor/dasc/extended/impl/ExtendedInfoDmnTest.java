/*
 * Boot tests of the extended-info domain service over four rows: two subjects, each with a
 * secretKey string and a locked boolean. They check the list and get finders by field name,
 * boolean value and subject, the DTO copies returned per subject, and deletion both by guid and by
 * a subject list with a field name.
 */
package com.melnelor.dasc.extended.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnelor.dasc.extended.api.ExtendedInfoDmn;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfo;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfoDTO;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfoEntity;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfoRepo;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class ExtendedInfoDmnTest {

	@Autowired
	ExtendedInfoDmn extendedInfoDmn;

	@Autowired
	ExtendedInfoRepo extendedInfoRepo;

	/**
	 * The first subject's saved secretKey row. Tests keep it to compare guids and to delete by
	 * guid.
	 */
	ExtendedInfoEntity aliceKey;

	@Before
	public void setUp() {
		// Every row is deleted before each test, so counts depend only on the four rows saved
		// below.
		extendedInfoRepo.deleteAll();
		aliceKey = save("alice", "secretKey", "k1", null);
		save("alice", "locked", null, true);
		save("bob", "locked", null, false);
		save("bob", "secretKey", "k2", null);
	}

	ExtendedInfoEntity save(String subject, String fieldName, String strValue, Boolean booleanValue) {
		ExtendedInfoEntity entity = new ExtendedInfoEntity();
		entity.setSubjectIdentity(subject);
		entity.setFieldName(fieldName);
		entity.setStrValue(strValue);
		entity.setBooleanValue(booleanValue);
		// Returns the saved entity, whose guid the tests compare and delete by.
		return extendedInfoRepo.save(entity);
	}

	@Test
	public void listsAndGetsBySubjectFieldAndValue() {
		assertEquals(2, extendedInfoDmn.listByFieldName("locked").size());
		// Only one row has locked true, so get(0) is the first subject's row.
		assertEquals("alice", extendedInfoDmn.listByFieldNameAndBooleanValue("locked", true).get(0).getSubjectIdentity());
		assertEquals(1, extendedInfoDmn.listByFieldNameAndBooleanValueAndSubjectIdentity("locked", false, "bob").size());
		// The filters combine: the second subject's locked value is false, so asking for true
		// gives an empty list.
		assertTrue(extendedInfoDmn.listByFieldNameAndBooleanValueAndSubjectIdentity("locked", true, "bob").isEmpty());
		assertEquals("k2", extendedInfoDmn.listBySubjectIdentityAndFieldName("bob", "secretKey").get(0).getStrValue());
		ExtendedInfo found = extendedInfoDmn.getBySubjectIdentityAndFieldName("alice", "secretKey");
		assertEquals(aliceKey.getGuid(), found.getGuid());
		// A subject with no rows gives null, not an exception.
		assertNull(extendedInfoDmn.getBySubjectIdentityAndFieldName("carol", "secretKey"));
		// An unknown guid is skipped, so two guids with one missing give one result.
		assertEquals(1, extendedInfoDmn.findByGuids(Arrays.asList(aliceKey.getGuid(), "none")).size());
	}

	@Test
	public void listsBySubjectAsDtoCopies() {
		// The subject's two rows come back as ExtendedInfoDTO copies. The test finds the secretKey
		// copy by field name, so it does not rely on their order.
		List<ExtendedInfoDTO> dtos = extendedInfoDmn.listBySubjectIdentity("alice");
		assertEquals(2, dtos.size());
		ExtendedInfoDTO key = dtos.stream().filter(d -> "secretKey".equals(d.getFieldName())).findFirst().get();
		assertEquals(aliceKey.getGuid(), key.getGuid());
		assertEquals("k1", key.getStrValue());
	}

	@Test
	public void deletesByGuidAndBySubjectsAndFieldName() {
		extendedInfoDmn.deleteByGuid(aliceKey.getGuid());
		assertNull(extendedInfoDmn.getBySubjectIdentityAndFieldName("alice", "secretKey"));
		// Removes the locked rows of both subjects in one call, while their secretKey rows stay.
		extendedInfoDmn.deleteBySubjectIdentityInAndFieldName(Arrays.asList("alice", "bob"), "locked");
		assertTrue(extendedInfoDmn.listByFieldName("locked").isEmpty());
		// Of four rows, one secretKey row was deleted by guid and two locked rows by subject list,
		// leaving one.
		assertEquals(1, extendedInfoRepo.count());
	}
}
