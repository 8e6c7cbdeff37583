/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS5 padding, taking the key and IV as
 * strings and exchanging ciphertext as Base64 text. Both public methods pass to one shared
 * routine, which copies the key and IV bytes into reusable buffers, initializes the single Cipher
 * for the chosen direction and runs it. Because the cipher and buffers are instance state, one
 * instance should not serve concurrent calls.
 */
package com.braleria.booking.unregistered;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Created once in the constructor and re-initialized on every call, so each call fully sets
     * its mode, key and IV.
     */
    Cipher cipher;

    /**
     * A 32-byte key buffer, so the cipher always receives a 256-bit AES key whatever the length of
     * the key string.
     */
    byte[] key = new byte[32];

    /**
     * A 16-byte IV buffer, matching the AES block size that CBC mode requires.
     */
    byte[] iv = new byte[16];

    public AesCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    private enum Mode {
        ENCRYPT, DECRYPT
    }

    /**
     * Gets its result by Base64-encoding the ciphertext when encrypting, or Base64-decoding the
     * input and then deciphering it when decrypting.
     */
    private String process(String input, String key, Mode mode, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

        // Clamps the copy length to the buffer size: a 40-byte key string contributes only its
        // first 32 bytes, while a 3-byte key fills positions 0 to 2.
        int keyLen = key.getBytes("UTF-8").length;
        if (key.getBytes("UTF-8").length > this.key.length)
            keyLen = this.key.length;

        int ivLen = iv.getBytes("UTF-8").length;
        if (iv.getBytes("UTF-8").length > this.iv.length)
            ivLen = this.iv.length;

        // Bytes past the copied length keep whatever the buffer already held, so a short key or IV
        // is padded by the buffer's current contents.
        System.arraycopy(key.getBytes("UTF-8"), 0, this.key, 0, keyLen);
        System.arraycopy(iv.getBytes("UTF-8"), 0, this.iv, 0, ivLen);

        SecretKeySpec skeyspec = new SecretKeySpec(this.key, "AES");
        IvParameterSpec ivSpecs = new IvParameterSpec(this.iv);
        String theValue = "";

        if (mode.equals(Mode.ENCRYPT)) {
            cipher.init(Cipher.ENCRYPT_MODE, skeyspec, ivSpecs);
            // With PKCS5 padding, a 5-byte UTF-8 input produces one 16-byte block, and a 16-byte
            // input produces 32 bytes.
            byte[] encrypted = cipher.doFinal(input.getBytes("UTF-8"));
            // Base64.DEFAULT inserts line breaks, so the returned text can contain newline
            // characters.
            theValue = Base64.encodeToString(encrypted, Base64.DEFAULT);
        }

        if (mode.equals(Mode.DECRYPT)) {
            cipher.init(Cipher.DECRYPT_MODE, skeyspec, ivSpecs);
            // A ciphertext whose length is not a multiple of 16, or a wrong key or IV, makes
            // doFinal throw IllegalBlockSizeException or BadPaddingException.
            byte[] decrypted = Base64.decode(input.getBytes(), Base64.DEFAULT);
            decrypted = cipher.doFinal(decrypted);
            // Builds the plaintext with the platform default charset, while encryption read the
            // input as UTF-8.
            theValue = new String(decrypted);
        }

        return theValue;
    }

    public String decrypt(String input, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        return process(input, key, Mode.DECRYPT, iv);
    }

    public String encrypt(String input, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        return process(input, key, Mode.ENCRYPT, iv);
    }

}
