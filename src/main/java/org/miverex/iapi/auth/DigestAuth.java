/*
 * Computes the client side of SIP digest authentication. For the AKAv1-MD5 and AKAv2-MD5
 * algorithms it returns a packed block of AKA results. computeAuthorization hands the challenge to
 * DigestCalculator and carries the returned session key into later calls. It then computes the
 * digest and packs the result, cipher key, integrity key and first 16 secret bytes into a tagged,
 * length-prefixed array. The nonce and opaque of the last call that reaches the end stay on the
 * instance.
 */
package org.miverex.iapi.auth;

import org.miverex.iapi.auth.digest.DigestCalculator;
import org.miverex.iapi.auth.digest.DigestResponse;

import java.security.SecureRandom;

public class DigestAuth {

/*
 * Constants
 */
  private static final SecureRandom cnonceRandom = new SecureRandom();
  private static final byte[] defaultKeyOne = DigestCalculator.hexToBytes("00000000000000000000000000000000");
  private static final byte[] defaultKeyTwo = DigestCalculator.hexToBytes("0000");
  private static final byte[] defaultKeyThree = DigestCalculator.hexToBytes("0000");
  private static byte[] hexDigits = {
     (byte)'0',(byte)'1',(byte)'2',(byte)'3',
     (byte)'4',(byte)'5',(byte)'6',(byte)'7',
     (byte)'8',(byte)'9',(byte)'a',(byte)'b',
     (byte)'c',(byte)'d',(byte)'e',(byte)'f'
  };
	  
/*
 *  AKA variables
 */
  private String userUri;
  private String realm;
  private byte[] secretKey;
  
  private byte[] keyOne = DigestCalculator.hexToBytes("00000000000000000000000000000000");
  private byte[] keyTwo = DigestCalculator.hexToBytes("0000");
  private byte[] keyThree = DigestCalculator.hexToBytes("0000");
  
  private byte[] sessionKey = DigestCalculator.hexToBytes("000000000000");
  
  private boolean useCache = true;
  private boolean useNonceTable = false;
  private boolean disabled = false;
  private int maxRetries = 5;
  private int nonceTableSize = 32;
  private int maxLength = 0x10000000;
  private int bufferSize = 32;
  
  private byte[][] nonceTable = null;
  private int nonceIndex = 0;

  private String nonce = null;
  private String opaque = null;

  private DigestResponse response = null;
  
  private boolean useIntegrity = true;
  private boolean useStrictMode = true;
  
  public String sipAddress;
  
  public DigestAuth( String userName, String realm, byte[] secret) {
    userUri = userName;
    secretKey = secret;
    this.realm = realm;
    sipAddress = "sip:" + userName;
  }
	  
  public DigestAuth( String userName,  String realm, byte[] secret,
	  				 String hexKeyOne,  String hexKeyTwo,  String hexKeyThree) {
	this(userName,realm, secret,
		 DigestCalculator.hexToBytes(hexKeyOne),
		 DigestCalculator.hexToBytes(hexKeyTwo),
		 DigestCalculator.hexToBytes(hexKeyThree));
  }
	  

  public DigestAuth( String userName,  String realm, byte[] secret,
		  			 String hexKeyOne,  String hexKeyTwo,  String hexKeyThree,
		  			 boolean useIntegrity, boolean useStrictMode) {
	  this(userName,realm,secret,
	       hexKeyOne,hexKeyTwo,hexKeyThree);
	  this.useIntegrity = useIntegrity;
	  this.useStrictMode = useStrictMode;
  }
	  
  /**
   * Null or empty key arrays fall back to the shared class defaults. Non-empty arrays are kept by
   * reference, not copied.
   */
  public DigestAuth( String userName,  String realm, byte[] secret,
		  			 byte[] keyOne,  byte[] keyTwo,  byte[] keyThree) {
	  this(userName,realm,secret);
	  this.keyOne=keyOne==null||keyOne.length==0?defaultKeyOne:keyOne;
	  this.keyTwo=keyTwo==null||keyTwo.length==0?defaultKeyTwo:keyTwo;
	  this.keyThree=keyThree==null||keyThree.length==0?defaultKeyThree:keyThree;
  }
	  
  private void setNonce( String val) {
	  nonce = val;
  }
  
  private String generateCnonce() {
	  StringBuffer cnonce=new StringBuffer();
	  // each digit byte is appended as its numeric value
	  for(int i=0;i<8;i++)
		  cnonce.append(hexDigits[cnonceRandom.nextInt(16)]);
	  // Each appended byte is 48..57 or 97..102, so each draw adds two or three decimal digits and
	  // the result is 16 to 24 characters long. For example, a draw of 10 appends "97".
	  return cnonce.toString();
  }
	  
  private void setOpaque ( String val) {
	  opaque = val;  
  }

  public void advanceNonceIndex() {
	  // Wraps around the table: with the default size 32, index 31 advances to 0.
	  nonceIndex = ( nonceIndex + 1 ) % nonceTableSize;
  }
  
  public byte[] computeAuthorization( String algorithm, String nonce, String entityBody, String method)
	  throws AuthException
  {
    if (this.secretKey == null) {
      throw new AuthException("No secret key set!");
    }

    byte[] akaInfo = null;
    String opaqueValue = "";
    String qop = null;
    String digestAlgorithm = null;
    
    try {
	    // Any algorithm other than the two AKA names skips the AKA branch. In that case akaInfo is
	    // returned as null, while nonce and opaque are still stored.
	    if (algorithm == null || algorithm.length() == 0) {
	        digestAlgorithm = "MD5";
	    } else {
	    	digestAlgorithm = algorithm;
	    }
	    
	    qop = "".indexOf("auth-int") >= 0 ? "auth-int" : "".indexOf("auth") >= 0 ? "auth" : null;
	
	    if ((digestAlgorithm.equalsIgnoreCase("AKAv1-MD5") || digestAlgorithm.equalsIgnoreCase("AKAv2-MD5")) && !this.disabled)
	    {
		    response = DigestCalculator.computeAkaResponse(nonce, this.secretKey, this.sessionKey, this.keyOne, this.keyTwo, this.keyThree, this.useCache, this.useNonceTable, this.nonceTable, this.maxRetries, this.maxLength, this.bufferSize, this.useIntegrity);
		
		    // A server rejection is raised as AuthException before the success check. Any other
		    // unsuccessful response returns null early, leaving nonce, opaque and session key
		    // unchanged.
		    if(response.isServerNotAuthorized()) {
		    	throw new AuthException("Server is not authorized");
		    }
		
		    if( !response.isSuccessful() ) {
		    	return null;
		    }
		    
		    // With the nonce table on, the slot always gets the new session key, but the instance
		    // key changes only when the response flags a new one. Without the table, the key is
		    // replaced every time.
		    if (this.useNonceTable) {
		    	nonceTable[nonceIndex] = response.getSessionKey();
		    	this.advanceNonceIndex();
		    	if (response.hasNewSessionKey()) {
		    		this.sessionKey = response.getSessionKey();
		    	}
		    } else {
		    	sessionKey = response.getSessionKey();
		    }
		    
		    String entityBodyS = (entityBody!=null)?entityBody:"";
		    // The nonce count is fixed at 1 and a fresh cnonce is made per call. Only
		    // digest_uri_value is kept as opaque, and it is cleared once the packing below
		    // completes.
		    opaqueValue = DigestCalculator.computeDigest(response , digestAlgorithm ,  nonce ,  1 , this.generateCnonce() ,  realm ,  userUri , method ,  this.sipAddress , entityBodyS ,  qop,  useIntegrity).digest_uri_value;
		    
		    try {
			    response.computeKeys();
			    
			    // tag 0xDB, then the length-prefixed result, cipher key, integrity key and secret key
			    akaInfo = new byte[response.getResult().length+5+response.getCipherKey().length+response.getIntegrityKey().length+16];
			    // Example: with an 8-byte result and 16-byte cipher and integrity keys, the array
			    // holds 8+5+16+16+16 = 61 bytes. The tag sits at 0, the result at 2..9, the cipher
			    // key at 11..26, the integrity key at 28..43, the length 16 at 44 and the secret
			    // at 45..60.
			    int offset = 0;
			    // The byte cast keeps only the low 8 bits, so each component must be under 256 bytes
			    // for its length to read back correctly.
			    byte[] aRes = {(byte)0xDB, (byte) response.getResult().length};
			    System.arraycopy(aRes,0,akaInfo,offset,aRes.length);
			    offset += aRes.length;
			    System.arraycopy(response.getResult(),0,akaInfo,offset,response.getResult().length);
			    offset += response.getResult().length;
			    byte[] digestInfo = new byte[2];
			    digestInfo[0] = (byte) response.getCipherKey().length;
			    System.arraycopy(digestInfo ,0,akaInfo,offset,1);
			    offset += 1;
			    System.arraycopy(response.getCipherKey(),0,akaInfo,offset,response.getCipherKey().length);
			    offset += response.getCipherKey().length;
			    digestInfo = new byte[2];
			    digestInfo[0] = (byte) response.getIntegrityKey().length;
			    System.arraycopy(digestInfo ,0,akaInfo,offset,1);
			    offset += 1;
			    System.arraycopy(response.getIntegrityKey(),0,akaInfo,offset,response.getIntegrityKey().length);
			    offset += response.getIntegrityKey().length;
			    digestInfo = new byte[2];
			    digestInfo[0] = (byte)16;
			    System.arraycopy(digestInfo ,0,akaInfo,offset,1);
			    // The final length byte goes at offset without advancing it, so the secret lands
			    // at offset+1. A secret shorter than 16 bytes makes this copy throw, and the
			    // digest value is then kept as opaque.
			    digestInfo = new byte[16];
			    System.arraycopy(secretKey,0,digestInfo,0,16);
			    System.arraycopy(digestInfo,0,akaInfo,offset+1,16);
			    opaqueValue = "";
		    } catch (Exception e) {
		    	// keep the digest value and the data built so far
		    }
	    }
    } catch (AuthException e) {
    	// Rethrown so the generic catch below cannot turn a server rejection into a silent return.
    	throw e;
    } catch (Exception e) {
    	// no authorization data on failure
    }
    // Reached on success, when AKA is skipped, and after a swallowed exception. In every case the
    // passed-in nonce and the opaque value computed above are stored.
    setNonce(nonce);
    setOpaque(opaqueValue);
    return akaInfo;
  }

}
