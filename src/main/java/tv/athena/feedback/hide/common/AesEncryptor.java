/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns Base64 text. The
 * constructor fixes the key and IV and picks a cipher, trying the BC provider first and then the
 * platform default. encrypt reinitialises that one cipher on each call.
 */
package tv.athena.feedback.hide.common;

import android.util.Base64;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密类
 */
public class AesEncryptor {
    private String key;
    private byte[] iv;
    final String algorithm = "AES";
    final String transformation = "AES/CBC/PKCS5Padding";
    private Key secretKey;
    private Cipher cipher;

    public AesEncryptor(String key, String iv) {
        this.key = key;
        this.iv = iv.getBytes();

        secretKey = new SecretKeySpec(this.key.getBytes(), algorithm);
        try {
            // If the BC provider is absent or rejects the transformation, cipher stays null and
            // the default lookup below runs.
            cipher = Cipher.getInstance(transformation, "BC");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        if (cipher == null) {
            try {
                cipher = Cipher.getInstance(transformation);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加密文本，返回 Base64 编码的结果
     */
    public String encrypt(String text) {
        byte[] textEncrypted = null;
        try {
            // Any failure here is caught and yields null, including a null cipher or a key or IV
            // length AES rejects.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            textEncrypted = cipher.doFinal(text.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Base64.DEFAULT wraps long output into lines and ends it with a newline.
        return Base64.encodeToString(textEncrypted, Base64.DEFAULT);
    }
}
