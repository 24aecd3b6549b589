package crypto;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.ixvilix.client.iwalker.util.DeviceUtil;

/**
 * Encrypts the saved bank account numbers (accountdb) with AES under a key made from this
 * phone's device id, so a copied database cannot be read on another phone. The same text always
 * gives the same cipher text (ECB, no random IV): the saved rows are looked up by their encrypted
 * value. init(Context) must have run once before encrypt or decrypt; AccountDao does it.
 */
public final class AppSettings {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static SecretKeySpec key;

    /** Derives the key: the first 16 bytes of SHA-256 over the device id. */
    public static synchronized void init(Context context) {
        if (key != null) {
            return;
        }
        try {
            String deviceId = DeviceUtil.getDeviceId(context.getApplicationContext());
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(("accountinfo:" + deviceId).getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of the AES cipher text of the UTF-8 bytes. */
    public String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, requireKey());
        byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Reverses encrypt; throws when the text was not made with this phone's key. */
    public String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, requireKey());
        byte[] out = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static synchronized SecretKeySpec requireKey() {
        if (key == null) {
            throw new IllegalStateException("AppSettings.init was not called");
        }
        return key;
    }
}
