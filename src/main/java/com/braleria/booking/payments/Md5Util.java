/*
 * Computes the MD5 digest of a string and returns it as text, or null for null input.
 */
package com.braleria.booking.payments;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

  public static String md5(String source) {
    if (source == null) {
      return null;
    }
    String result = null;
    try {
      // Encoded with the platform default charset.
      byte[] bytes = source.getBytes();
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      messageDigest.update(bytes, 0, source.length());
      byte[] output = messageDigest.digest();
      result = new String(com.braleria.booking.unregistered.StoredCredentialCodec.encodeHex(output));
    } catch (NoSuchAlgorithmException exc) {
    }
    // Stays null if the MD5 algorithm is unavailable.
    return result;
  }

}
