/*
 * Encodes passwords for storage and checks them against stored values. Any algorithm other than
 * exactly "AES" produces "{ALG}" followed by an EncryptHelper digest; "AES" delegates to
 * EncryptHelper.encrypt and adds no prefix. validate reads the algorithm back from the stored
 * prefix, falling back to AES when none is present. It then re-encodes the plain password and
 * compares strings, so a match needs identical output for identical input.
 */
package com.melnelor.dasc.util;

import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.extended.api.ExtendedInfoDmn;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PwdUtil {

    static {
        // Registers the BouncyCastle JCA provider once, when the class loads, for every
        // java.security lookup in this JVM.
        Security.addProvider(new BouncyCastleProvider());
    }
    /**
     * Falls back to AES when the property is not set.
     */
    @Value("${dasc.password.storageAlgorithm:AES}")
    String storageAlgorithm;

    @Autowired
    ExtendedInfoDmn extendedInfoDmn;

    public String encrypt(String plainPwd, String algorithm) {
        // The match is case-sensitive: "aes" takes the digest branch and yields an "{AES}" prefix.
        if ("AES".equals(algorithm)) {
            return EncryptHelper.encrypt(plainPwd);
        }
        // The prefix is upper-cased but the digest gets the name as passed, e.g. "md5" gives
        // "{MD5}" followed by the MD5 digest.
        return "{" + algorithm.toUpperCase() + "}" + EncryptHelper.digest(plainPwd, algorithm);
    }


    public String digest(String plainPwd, String algorithm) {
        return "{" + algorithm.toUpperCase() + "}" + EncryptHelper.digest(plainPwd, algorithm);
    }

    public String md5(String plainPwd) {
        return digest(plainPwd, "MD5");
    }

    public String sha(String plainPwd) {
        return digest(plainPwd, "SHA");
    }

    public String encryptByStrategy(String plainPwd) {
        return encrypt(plainPwd, getStorageAlgorithm());
    }

    public boolean validate(String plainPwd, String encryptPwd) {
        return StringUtil.equals(encrypt(plainPwd, getPwdAlgorithm(encryptPwd)), encryptPwd);
    }

    /**
     * "{SHA}abc" gives "SHA" and "abc" gives "AES". "{}abc" has its brace at index 1, so it gives
     * an empty name.
     */
    public String getPwdAlgorithm(String encryptPwd) {
        int index = encryptPwd.indexOf("}");
        if (encryptPwd.startsWith("{") && index > 0) {
            return encryptPwd.substring(1, index);
        }
        return "AES";
    }

    /**
     * "{MD5}abc" gives "abc"; a value without a leading "{...}" comes back unchanged.
     */
    public String getPwdWithoutAlgorithmPrefix(String encryptPwd) {
        int index = encryptPwd.indexOf("}");
        if (encryptPwd.startsWith("{") && index > 0) {
            return encryptPwd.substring(index + 1);
        }
        return encryptPwd;
    }

    public String getStorageAlgorithm() {
        return storageAlgorithm;
    }

    /**
     * True for any configured value except exactly "AES".
     */
    public boolean isDigestAlgorithm() {
        return !"AES".equals(getStorageAlgorithm());
    }

}
