package com.welsavel.sdk.utility;

import android.util.Base64;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

/**
 * Encrypts sensitive fields (passwords, card data) for the wire with the public key of an X.509
 * certificate: RSA with PKCS#1 padding, sent as Base64.
 */
public class SdkEncrypter {
    private final PublicKey publicKey;

    public SdkEncrypter(InputStream certificate) throws Exception {
        publicKey = CertificateFactory.getInstance("X.509").generateCertificate(certificate).getPublicKey();
    }

    public String getEncodedString(String value) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
