package com.lanrinex.m3u8downloader.model;

import java.io.Serializable;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The key of EXT-X-KEY (or of a DASH segment): its method and the URI the key bytes are fetched from.
 */
public final class SegmentKey implements Serializable {
    private final String method;
    private final String uri;

    public SegmentKey(String method, String uri) {
        this.method = method;
        this.uri = uri;
    }

    public String getMethod() {
        return method;
    }

    public String getUri() {
        return uri;
    }

    /**
     * AES-128 as HLS defines it: CBC with the 16-byte key and IV, PKCS7 padding (PKCS5Padding is the JCE name for it with
     * 16-byte blocks).
     */
    public byte[] decrypt(byte[] key, byte[] data, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
