package org.miverex.iapi.auth.digest;

import java.security.GeneralSecurityException;

/**
 * The outcome of DigestCalculator.computeAkaResponse: RES, the SQN to keep, and the Milenage state
 * from which computeKeys derives CK and IK. computeDigest adds the request digest and its URI.
 */
public class DigestResponse {
    public String request_digest;
    public String digest_uri_value;

    private final byte[] secretKey;
    private final byte[] opc;
    private final byte[] temp;
    private final byte[] result;
    private final byte[] sessionKey;
    private final boolean serverNotAuthorized;
    private final boolean successful;
    private byte[] cipherKey;
    private byte[] integrityKey;

    DigestResponse(byte[] secretKey, byte[] opc, byte[] temp, byte[] result, byte[] sessionKey,
                   boolean serverNotAuthorized, boolean successful) {
        this.secretKey = secretKey;
        this.opc = opc;
        this.temp = temp;
        this.result = result;
        this.sessionKey = sessionKey;
        this.serverNotAuthorized = serverNotAuthorized;
        this.successful = successful;
    }

    /**
     * AUTN's MAC did not match: the network is not the one that shares the key.
     */
    public boolean isServerNotAuthorized() {
        return serverNotAuthorized;
    }

    /**
     * Authorized, with an SQN newer than the one kept.
     */
    public boolean isSuccessful() {
        return successful;
    }

    /**
     * A successful response always brings a newer SQN.
     */
    public boolean hasNewSessionKey() {
        return successful;
    }

    /**
     * The newer SQN, or the one kept before when it is not newer.
     */
    public byte[] getSessionKey() {
        return sessionKey;
    }

    /**
     * Derives CK (Milenage f3) and IK (f4).
     */
    public void computeKeys() throws GeneralSecurityException {
        cipherKey = DigestCalculator.milenage(secretKey, opc, temp, 4, 2);
        integrityKey = DigestCalculator.milenage(secretKey, opc, temp, 8, 4);
    }

    public byte[] getResult() {
        return result;
    }

    public byte[] getCipherKey() {
        return cipherKey;
    }

    public byte[] getIntegrityKey() {
        return integrityKey;
    }
}
