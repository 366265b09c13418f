package com.template.util.RSA;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signing with a PKCS#8 private key given in Base64.
 */
public class RSAUtility {

    /**
     * Signs the UTF-8 bytes of data with SHA256withRSA and returns the signature in Base64
     * (no line breaks). A key that cannot be read gives an empty signature, as an empty header
     * value is sent (like the empty webToken beside it); a failure to sign with a readable key
     * throws IllegalArgumentException.
     */
    public static String sign(String privateKeyBase64, String data) {
        PrivateKey key;
        try {
            byte[] keyBytes = Base64.decode(privateKeyBase64, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
        } catch (Exception e) {
            return "";
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(data.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("RSA sign failed", e);
        }
    }
}
