/*
 * Tests PwdUtil inside the application context, where the storage strategy is reversible AES. It
 * also tests the MD5, SHA and SM3 digests, which are stored as {ALGORITHM}hex. It checks
 * validation against stored values, reading and stripping the algorithm prefix, and a separately
 * built instance whose strategy is a digest.
 */
package com.melnelor.dasc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class PwdUtilTest {

	@Autowired
	PwdUtil pwdUtil;

	@Test
	public void encryptsByTheStorageStrategyAndValidates() {
		// The configured strategy gives the same value as explicit AES, as the next line asserts.
		String stored = pwdUtil.encryptByStrategy("abc");
		assertEquals(stored, pwdUtil.encrypt("abc", "AES"));
		assertNotEquals("abc", stored);
		assertFalse(pwdUtil.isDigestAlgorithm());
		assertTrue(pwdUtil.validate("abc", stored));
		assertFalse(pwdUtil.validate("abd", stored));
	}

	@Test
	public void digestsCarryTheirAlgorithmPrefix() {
		assertEquals("{MD5}900150983cd24fb0d6963f7d28e17f72", pwdUtil.md5("abc"));
		assertEquals("{SHA}a9993e364706816aba3e25717850c26c9cd0d89d", pwdUtil.sha("abc"));
		// The algorithm name is matched case-insensitively ("sm3"), and the prefix comes out in
		// upper case.
		String sm3 = pwdUtil.encrypt("abc", "sm3");
		assertEquals("{SM3}66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", sm3);
		assertEquals(sm3, pwdUtil.digest("abc", "SM3"));
		assertTrue(pwdUtil.validate("abc", sm3));
		assertFalse(pwdUtil.validate("abd", pwdUtil.md5("abc")));
		assertEquals("SM3", pwdUtil.getPwdAlgorithm(sm3));
		// AES output carries a readable prefix too, since getPwdAlgorithm recovers "AES" from it.
		assertEquals("AES", pwdUtil.getPwdAlgorithm(pwdUtil.encrypt("abc", "AES")));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", pwdUtil.getPwdWithoutAlgorithmPrefix(pwdUtil.md5("abc")));
		// A value without a prefix is returned unchanged.
		assertEquals("plain", pwdUtil.getPwdWithoutAlgorithmPrefix("plain"));

		// Built outside Spring, with storageAlgorithm set directly. Choosing MD5 makes the
		// strategy a digest, and encryptByStrategy then equals md5.
		PwdUtil digestStrategy = new PwdUtil();
		digestStrategy.storageAlgorithm = "MD5";
		assertTrue(digestStrategy.isDigestAlgorithm());
		assertEquals(pwdUtil.md5("abc"), digestStrategy.encryptByStrategy("abc"));
	}
}
