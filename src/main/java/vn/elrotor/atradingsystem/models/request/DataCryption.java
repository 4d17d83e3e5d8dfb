package vn.elrotor.atradingsystem.models.request;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;

/**
 * Reversible cipher for passwords, PINs and OTPs sent to the server: AES/ECB/PKCS5Padding with
 * the first 16 bytes of SHA-256(key text) as key, output in standard Base64 without line breaks.
 * The key text is the string resource data_cryption_key; the server holds the same text.
 */
public class DataCryption {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public String encryptString(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey());
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    public String decryptString(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey());
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encrypted));
        return new String(plain, StandardCharsets.UTF_8);
    }

    // Read on each use, so a DataCryption made before the application exists still works.
    private static SecretKeySpec secretKey() throws Exception {
        String keyText = MainBaseApplication.getInstance().getString(R.string.data_cryption_key);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
