/*
 * Checks DigestAuth against fixed AKA values: nonce Base64-encodes the bytes of RAND followed by
 * an AUTN, and auth builds a DigestAuth for a fixed user and realm with the given secret. The
 * tests cover a valid nonce answered once, a changed MAC, a null secret and a non-AKA algorithm.
 */
package org.miverex.iapi.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.util.Base64;

import org.junit.Test;
import org.miverex.iapi.auth.digest.DigestCalculator;

/**
 * 3GPP TS 35.208, test set 1.
 */
public class DigestAuthTest {
    private static final String K = "465b5ce8b199b49faa5f0a2ee238a6bc";
    private static final String OP = "cdc202d5123e20f62b6d676ac72cb318";
    private static final String RAND = "23553cbe9637a89d218ae64dae47bf35";
    // SQN ff9bb4d0b607 xor AK aa689c648370, AMF b9b9, MAC-A 4a9ffac354dfafb3
    private static final String AUTN = "55f328b43577b9b94a9ffac354dfafb3";
    private static final String RES = "a54211d5e3ba50bf";
    private static final String CK = "b40ba9a3c58b2a05bbf0d987b21bf8cb";
    private static final String IK = "f769bcd751044604127672711c6d3441";

    private static String nonce(String autn) {
        // 32 hex digits of RAND plus 32 of AUTN give 32 bytes before encoding.
        return Base64.getEncoder().encodeToString(DigestCalculator.hexToBytes(RAND + autn));
    }

    private static DigestAuth auth(byte[] secret) {
        return new DigestAuth("alice@organization.com", "organization.com", secret, OP, "b9b9", "0000");
    }

    @Test
    public void akaNonceGivesThePackedResultsOnceForItsSequenceNumber() throws Exception {
        DigestAuth auth = auth(DigestCalculator.hexToBytes(K));
        // RES, CK, IK and K appear in that order, each after the fixed bytes shown.
        byte[] expected = DigestCalculator.hexToBytes("db08" + RES + "10" + CK + "10" + IK + "10" + K);
        assertArrayEquals(expected, auth.computeAuthorization("AKAv1-MD5", nonce(AUTN), null, "REGISTER"));
        // The same nonce a second time gives null, so a sequence number is answered only once.
        assertNull(auth.computeAuthorization("AKAv1-MD5", nonce(AUTN), null, "REGISTER"));
    }

    @Test(expected = AuthException.class)
    public void aWrongNetworkMacIsRefused() throws Exception {
        // Replaces the last hex digit of AUTN, 3 with 2, so the MAC-A byte b3 becomes b2 and the
        // check fails.
        auth(DigestCalculator.hexToBytes(K)).computeAuthorization("AKAv1-MD5",
                nonce(AUTN.substring(0, 31) + "2"), null, "REGISTER");
    }

    @Test(expected = AuthException.class)
    public void noSecretIsRefused() throws Exception {
        auth(null).computeAuthorization("AKAv1-MD5", nonce(AUTN), null, "REGISTER");
    }

    @Test
    public void aNonAkaAlgorithmGivesNoData() throws Exception {
        assertNull(auth(DigestCalculator.hexToBytes(K)).computeAuthorization("MD5", nonce(AUTN), null, "REGISTER"));
    }
}
