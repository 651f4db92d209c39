/*
 * Encrypts a string with AES and returns the ciphertext as lowercase hex.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * desc : AES 加密（ECB，PKCS5 填充，密钥为 key 的 UTF-8 字节），结果为小写十六进制
 */
public final class AesUtils {

    private AesUtils() {
    }

    public static String encryptToHex(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must be 16, 24 or 32 bytes long; otherwise init throws, and
            // that error is rethrown as IllegalArgumentException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Each byte becomes two characters; 5 plain bytes pad to one 16-byte block, giving 32
            // hex characters.
            StringBuilder hex = new StringBuilder(encrypted.length * 2);
            for (byte b : encrypted) {
                // Masking with 0xff removes the sign, so byte -1 prints as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("AES encryption failed", e);
        }
    }
}
