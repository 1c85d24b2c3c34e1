/*
 * Stores preference values encrypted in an Android SharedPreferences file behind the
 * PreferenceInterface methods. Each typed value is turned into a string, encrypted with AES in CBC
 * mode and saved as Base64; reads reverse this and parse the string back. Keys, when encryptKeys
 * is true, are AES-ECB encrypted and Base64-encoded too, so the stored name is the same every time
 * and lookups can find it. All three ciphers share one key, the SHA-256 digest of secureKey, set
 * up once in the constructor through initCiphers.
 */
package com.evvifen.student.utils.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密保存
 */
public class SecurePreferences implements PreferenceInterface {

    private static final String HASH_ALGORITHM = "SHA-256";
    private static final String AES_ECB_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String AES_CBC_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String CHARSET_NAME = "UTF-8";

    private static SecurePreferences instance;

    /**
     * decryptCipher and encryptCipher use the same key and fixed IV, so each reverses the other;
     * Cipher.doFinal returns a cipher to its initialized state, which lets both be reused for
     * every call.
     */
    private final Cipher decryptCipher;
    private final Cipher encryptCipher;
    /**
     * Encrypts key names only; ECB takes no IV, so its output depends on the key string alone,
     * which lets get, contains and remove rebuild the stored name.
     */
    private final Cipher keyCipher;

    private final SharedPreferences preferences;
    /**
     * Fixed per instance; entries written with one setting are not found under the other.
     */
    private final boolean encrypted;

    /**
     * Unchecked wrapper, so cipher and encoding failures can leave PreferenceInterface methods
     * without checked exception declarations.
     */
    public static class SecurePreferencesException extends RuntimeException {

        public SecurePreferencesException(Throwable e) {
            super(e);
        }
    }

    public SecurePreferences(final Context context, final String preferenceName, final String secureKey,
                             final boolean encryptKeys) throws SecurePreferencesException {
        // Any GeneralSecurityException or UnsupportedEncodingException from building or
        // initializing the ciphers is rethrown as SecurePreferencesException, which
        // EncryptSharePreferenceUtil's constructor catches to fall back.
        try {

            encryptCipher = Cipher.getInstance(AES_CBC_TRANSFORMATION);
            decryptCipher = Cipher.getInstance(AES_CBC_TRANSFORMATION);
            keyCipher = Cipher.getInstance(AES_ECB_TRANSFORMATION);
            // The ciphers must exist before initCiphers runs, because createIv reads
            // encryptCipher's block size.
            initCiphers(secureKey);

            preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

            encrypted = encryptKeys;
        } catch (GeneralSecurityException e) {

            throw new SecurePreferencesException(e);
        } catch (UnsupportedEncodingException e) {

            throw new SecurePreferencesException(e);
        }
    }

    @Override
    public void clear() {
        // Removes every entry in the file, including any not written through this class.
        preferences.edit().clear().apply();
    }

    @Override
    public boolean contains(final String key) {
        return preferences.contains(encryptKey(key));
    }

    @Override
    public boolean getBoolean(final String key, final boolean defaultValue) throws SecurePreferencesException {
        boolean r = defaultValue;
        if (preferences.contains(encryptKey(key))) {
            // encryptKey runs twice here; since key encryption is deterministic both calls give
            // the same stored name. A value that fails to decrypt becomes null, which
            // Boolean.parseBoolean reads as false.
            r = Boolean.parseBoolean(decrypt(preferences.getString(encryptKey(key), "")));
        }
        return r;
    }

    @Override
    public float getFloat(final String key, final float defaultValue) throws SecurePreferencesException {
        float r = defaultValue;
        if (preferences.contains(encryptKey(key))) {
            // A null from decrypt makes Float.parseFloat throw NullPointerException; text that is
            // not a number throws NumberFormatException.
            r = Float.parseFloat(decrypt(preferences.getString(encryptKey(key), "")));
        }
        return r;
    }

    @Override
    public int getInt(final String key, final int defaultValue) throws SecurePreferencesException {
        int r = defaultValue;
        if (preferences.contains(encryptKey(key))) {
            // A null or non-numeric decrypted value makes Integer.parseInt throw
            // NumberFormatException, which is not caught here.
            r = Integer.parseInt(decrypt(preferences.getString(encryptKey(key), "")));
        }
        return r;
    }

    @Override
    public long getLong(final String key, final long defaultValue) throws SecurePreferencesException {
        long r = defaultValue;
        if (preferences.contains(encryptKey(key))) {
            // Same failure rule as getInt, through Long.parseLong.
            r = Long.parseLong(decrypt(preferences.getString(encryptKey(key), "")));
        }
        return r;
    }


    @Override
    public String getString(final String key, final String defaultValue) throws SecurePreferencesException {
        String r = defaultValue;
        if (preferences.contains(encryptKey(key))) {
            // Returns null rather than defaultValue when a stored value fails to decrypt;
            // defaultValue applies only to a missing entry.
            r = decrypt(preferences.getString(encryptKey(key), ""));
        }
        return r;
    }

    @Override
    public void putBoolean(final String key, final boolean value) {
        // Unlike putString, encryption failures here propagate as SecurePreferencesException.
        putEncrypted(encryptKey(key), Boolean.toString(value));
    }

    @Override
    public void putFloat(final String key, final float value) {
        putEncrypted(encryptKey(key), Float.toString(value));
    }

    @Override
    public void putInt(final String key, final int value) {
        putEncrypted(encryptKey(key), Integer.toString(value));
    }

    @Override
    public void putLong(final String key, final long value) {
        putEncrypted(encryptKey(key), Long.toString(value));
    }

    @Override
    public void putString(final String key, final String value) {
        try {
            // A null value deletes the entry instead of storing it; any exception, including a
            // failed encryption, is printed and the old value stays.
            if (value == null) {
                preferences.edit().remove(encryptKey(key)).apply();
            } else {
                putEncrypted(encryptKey(key), value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void remove(final String key) {
        preferences.edit().remove(encryptKey(key)).apply();
    }

    protected void initCiphers(final String secureKey) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            InvalidKeyException, InvalidAlgorithmParameterException {
        // The same IV and key serve both value ciphers, so the same value always produces the same
        // ciphertext and decryption needs no stored IV.
        final IvParameterSpec ivParameterSpec = createIv();
        final SecretKeySpec secretKey = createKeySpec(secureKey);
        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
        // keyCipher gets no IV because ECB uses none.
        keyCipher.init(Cipher.ENCRYPT_MODE, secretKey);
    }

    protected IvParameterSpec createIv() {
        // The IV is one block long, 16 bytes for AES, taken from the start of a fixed string's
        // bytes in the platform default charset; the string must be at least that long.
        final byte[] iv = new byte[encryptCipher.getBlockSize()];
        final String str = "e4a09cd8c71a2ba32ba460a428005782";
        System.arraycopy(str.getBytes(), 0, iv, 0, encryptCipher.getBlockSize());
        return new IvParameterSpec(iv);
    }

    /**
     * There is some additional overhead associated with using SHA-256 but it's
     * a one-time cost at startup. The benefit is that the complete secureKey is
     * used to generated a 256 bit key which is used to initialize the ciphers.
     */
    protected SecretKeySpec createKeySpec(final String secureKey) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        final byte[] keyBytes = sha256(secureKey);
        return new SecretKeySpec(keyBytes, AES_CBC_TRANSFORMATION);
    }

    protected byte[] sha256(final String secureKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // decode into byte array using proper character set
        final byte[] bytes = secureKey.getBytes(CHARSET_NAME);
        final MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
        digest.reset();
        return digest.digest(bytes);
    }

    protected String decrypt(final String value) {
        // Base64.decode sits outside the try, so malformed Base64 throws IllegalArgumentException
        // to the caller; NO_WRAP matches how encrypt writes values.
        final byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
        byte[] result = null;
        try {
            result = doCipher(decryptCipher, bytes);

            return new String(result, CHARSET_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected String encrypt(final String value, final Cipher cipher) throws SecurePreferencesException {
        final byte[] bytes;
        try {
            // Used for both keys and values; the cipher argument picks CBC for values or ECB for
            // keys. Failures, including a null value, are wrapped in SecurePreferencesException.
            bytes = doCipher(cipher, value.getBytes(CHARSET_NAME));
        } catch (Exception e) {
            throw new SecurePreferencesException(e);
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static byte[] doCipher(final Cipher cipher, final byte[] bytes) throws SecurePreferencesException {
        try {
            // doFinal processes the whole input and resets the cipher for the next call with the
            // same key and IV.
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            throw new SecurePreferencesException(e);
        }
    }

    private String encryptKey(final String key) {
        // Example: with encrypted true, the name "token" becomes the Base64 of its ECB ciphertext,
        // the same string on every call; with false it is stored as given.
        return encrypted ? encrypt(key, keyCipher) : key;
    }

    public static SecurePreferences getInstance(Context context, String name) {
        if (instance == null) {
            // The first call fixes the file and key: the secret is name plus a fixed suffix, and
            // later calls get this instance whatever name they pass.
            instance = new SecurePreferences(context, name, name + "KEY_SUFFIX_PLACEHOLDER", true);
        }
        return instance;
    }

    public void commit() {
        // Applies an editor with no changes; each write method already applies its own edit.
        preferences.edit().apply();
    }

    private void putEncrypted(final String key, final String value) throws SecurePreferencesException {
        final String encryptedValue = encrypt(value, encryptCipher);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit().putString(key, encryptedValue).apply();
    }
}
