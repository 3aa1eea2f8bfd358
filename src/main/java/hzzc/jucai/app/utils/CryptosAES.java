/*
 * Turns a text into AES ciphertext under the fixed key and returns it as single-line Base64.
 */
package hzzc.jucai.app.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密: AES of a password, sent as Base64 (standard alphabet, no line breaks). The server
 * decrypts with the same algorithm and key.
 */
public class CryptosAES {

    /** 算法/模式/填充 */
    public static final String ALGORITHM = "AES/ECB/PKCS5Padding";

    /** 16字节密钥 (AES-128, UTF-8) */
    public static final String KEY = "LendingAppAESKey";

    /**
     * The UTF-8 bytes are padded to whole 16-byte blocks, so a 10-byte password gives 16 bytes of
     * ciphertext and 24 Base64 characters. Any failure, null content included, comes out as
     * IllegalStateException.
     */
    public static String encode(String content) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
