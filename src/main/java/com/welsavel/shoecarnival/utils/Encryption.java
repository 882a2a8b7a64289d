/*
 * Encrypts and decrypts strings with AES under a key derived from a fixed string. encrypt turns
 * UTF text into cipher bytes and returns them as Base64 text; decrypt reverses both steps and
 * reads the result as UTF-8. Both derive the same key on every call, so anything encrypted here
 * can be decrypted here.
 */
package com.welsavel.shoecarnival.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public enum Encryption {

    INSTANCE;

    private String ALGORITHM = "AES";

    public static Encryption getInstance() {
        return INSTANCE;
    }

    public String encrypt(String plaintext) throws Exception {
        SecretKey key = generateKey("YOUR_ENCRYPTION_KEY", ALGORITHM);
        // The transformation names only the algorithm, so mode and padding are the provider's
        // defaults and both directions must run with the same provider.
        Cipher ci = Cipher.getInstance(ALGORITHM);
        ci.init(Cipher.ENCRYPT_MODE, key);
        byte[] encoded = ci.doFinal(plaintext.getBytes());

        // Android's DEFAULT Base64 flag wraps long output with line breaks; decoding with the same
        // flag accepts them.
        return new String(getEncoded(encoded));
    }

    public String decrypt(String ciphertext) throws Exception {
        SecretKey key = generateKey("YOUR_ENCRYPTION_KEY", ALGORITHM);
        Cipher ci = Cipher.getInstance(ALGORITHM);
        ci.init(Cipher.DECRYPT_MODE, key);
        // Base64 decoding comes first because the stored text is the encoded form produced by
        // encrypt.
        byte[] decoded = ci.doFinal(getDecoded(ciphertext.getBytes()));

        return new String(decoded, "UTF-8");
    }

    private byte[] getEncoded(byte[] plaintext) throws UnsupportedEncodingException {
        return Base64.encode(plaintext, Base64.DEFAULT);
    }

    private byte[] getDecoded(byte[] ciphertext) throws UnsupportedEncodingException {
        return Base64.decode(ciphertext, Base64.DEFAULT);
    }

    private SecretKey generateKey(String key, String algorithm)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException {

        MessageDigest sha = MessageDigest.getInstance("SHA-1");
        // SHA-1 gives a 20-byte digest; copyOf keeps the first 16 bytes, which makes a 128-bit AES
        // key.
        byte[] paddedKey = Arrays.copyOf(sha.digest(key.getBytes()), 16);

        return new SecretKeySpec(paddedKey, algorithm);
    }
}
