package org.miverex.iapi.auth.digest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HTTP digest AKA (RFC 3310, RFC 4169): the nonce's RAND and AUTN run through Milenage (3GPP TS
 * 35.206), and the RFC 2617 digest is computed with the resulting password.
 */
public class DigestCalculator {

    /**
     * "0aFF" gives {0x0A, 0xFF}; null gives null and "" an empty array.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Runs Milenage with K = secretKey and OP = keyOne on the nonce, the base64 of RAND (16 bytes)
     * and AUTN (SQN xor AK, AMF, MAC-A: 16 bytes). The response is not authorized when AUTN's MAC
     * is wrong, and successful when it is right and its SQN is newer than sessionKey, the SQN kept
     * so far. The other parameters are not used.
     */
    public static DigestResponse computeAkaResponse(String nonce, byte[] secretKey, byte[] sessionKey,
            byte[] keyOne, byte[] keyTwo, byte[] keyThree, boolean useCache, boolean useNonceTable,
            byte[][] nonceTable, int maxRetries, int maxLength, int bufferSize, boolean useIntegrity)
            throws GeneralSecurityException {
        byte[] data = Base64.getDecoder().decode(nonce);
        byte[] rand = Arrays.copyOfRange(data, 0, 16);
        byte[] autn = Arrays.copyOfRange(data, 16, 32);
        byte[] opc = xor(aes(secretKey, keyOne), keyOne);
        byte[] temp = aes(secretKey, xor(rand, opc));
        byte[] out2 = milenage(secretKey, opc, temp, 0, 1);
        byte[] sqn = xor(Arrays.copyOfRange(autn, 0, 6), Arrays.copyOfRange(out2, 0, 6));
        byte[] in1 = new byte[16];
        for (int i = 0; i < 16; i += 8) {
            System.arraycopy(sqn, 0, in1, i, 6);
            System.arraycopy(autn, 6, in1, i + 6, 2);
        }
        byte[] out1 = xor(aes(secretKey, xor(temp, rotate(in1, opc, 8, 0))), opc);
        boolean authorized = MessageDigest.isEqual(Arrays.copyOfRange(out1, 0, 8), Arrays.copyOfRange(autn, 8, 16));
        boolean newer = new BigInteger(1, sqn).compareTo(new BigInteger(1, sessionKey)) > 0;
        return new DigestResponse(secretKey, opc, temp, Arrays.copyOfRange(out2, 8, 16),
                newer ? sqn : sessionKey, !authorized, authorized && newer);
    }

    /**
     * The RFC 2617 request digest, kept in the response with the digest URI. The password is RES
     * for AKAv1-MD5 and RFC 4169's base64(HMAC-MD5(RES || IK || CK, "http-digest-akav2-password"))
     * for AKAv2-MD5.
     */
    public static DigestResponse computeDigest(DigestResponse response, String algorithm, String nonce, int nc,
            String cnonce, String realm, String userUri, String method, String digestUri, String entityBody,
            String qop, boolean useIntegrity) throws GeneralSecurityException {
        byte[] password = response.getResult();
        if (algorithm.equalsIgnoreCase("AKAv2-MD5")) {
            response.computeKeys();
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(concat(concat(password, response.getIntegrityKey()), response.getCipherKey()), "HmacMD5"));
            password = Base64.getEncoder().encode(mac.doFinal("http-digest-akav2-password".getBytes(StandardCharsets.UTF_8)));
        }
        String ha1 = md5Hex(concat((userUri + ":" + realm + ":").getBytes(StandardCharsets.UTF_8), password));
        String ha2 = md5Hex((method + ":" + digestUri + ("auth-int".equals(qop)
                ? ":" + md5Hex(entityBody.getBytes(StandardCharsets.UTF_8)) : "")).getBytes(StandardCharsets.UTF_8));
        String data = qop == null ? nonce : nonce + ":" + String.format("%08x", nc) + ":" + cnonce + ":" + qop;
        response.request_digest = md5Hex((ha1 + ":" + data + ":" + ha2).getBytes(StandardCharsets.UTF_8));
        response.digest_uri_value = digestUri;
        return response;
    }

    /**
     * Milenage's OUT = E_K(rot(temp xor OPc, r) xor c) xor OPc, with r in bytes.
     */
    static byte[] milenage(byte[] k, byte[] opc, byte[] temp, int rotation, int constant)
            throws GeneralSecurityException {
        return xor(aes(k, rotate(temp, opc, rotation, constant)), opc);
    }

    private static byte[] rotate(byte[] in, byte[] opc, int rotation, int constant) {
        byte[] out = new byte[16];
        for (int i = 0; i < 16; i++) {
            out[i] = (byte) (in[(i + rotation) % 16] ^ opc[(i + rotation) % 16]);
        }
        out[15] ^= constant;
        return out;
    }

    private static byte[] aes(byte[] key, byte[] block) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(block);
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static String md5Hex(byte[] data) throws GeneralSecurityException {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
