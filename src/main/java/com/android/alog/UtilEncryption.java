/*
 * Encrypts and decrypts byte arrays with AES/CBC/PKCS5Padding using a key and IV supplied by the
 * caller as raw bytes. encrypt and decrypt wrap those bytes in key and IV specs, get a newly
 * set-up cipher from the private getCipher, and run a single doFinal over the whole input.
 * Failures are logged and come back as a null result.
 */
package com.android.alog;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Alog Encryption Util
 *
 */

class UtilEncryption {
    private final static String TAG = "UtilEncryption";

    /**
     * The key length picks AES-128, 192 or 256 (16, 24 or 32 bytes) and the IV must be 16 bytes;
     * other lengths make getCipher return null, and an empty key throws in SecretKeySpec and is
     * caught. Output is padded to the next 16-byte block, e.g. 20 input bytes give 32, and 16 give
     * 32 because a full padding block is added.
     */
    static byte[] encrypt(byte[] inputData, byte[] secretkey, byte[] iv) {
        DebugLog.debugLog(TAG, "start - encrypt");

        byte[] byteData = null;

        if (secretkey == null || iv == null) {
            DebugLog.debugLog(TAG, "end1 - encrypt param error");
            return null;
        }

        try {
            SecretKey secretKey = new SecretKeySpec(secretkey, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);

            if (cipher == null) {
                DebugLog.debugLog(TAG, "end2 - encrypt getCipher() error");
                return null;
            }

            byteData = cipher.doFinal(inputData);

            DebugLog.debugLog(TAG, "end - encrypt ");
        }  catch (Exception ex) {
                DebugLog.exceptionInformation(TAG, ex);
        }

        return byteData;
    }

    /**
     * Needs the key and IV that encrypt used; input whose length is not a multiple of 16 or whose
     * padding does not check out makes doFinal throw, which is logged and returns null.
     */
    static byte[] decrypt(byte[] inputData, byte[] secretkey, byte[] iv) {
        DebugLog.debugLog(TAG, "start - decrypt");

        byte[] byteData = null;

        if (secretkey == null || iv == null) {
            DebugLog.debugLog(TAG, "end1 - decrypt param error ");
            return null;
        }

        try {
            SecretKey secretKey = new SecretKeySpec(secretkey, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

            if (cipher == null) {
                DebugLog.debugLog(TAG, "end2 - decrypt getCipher() error");
                return null;
            }

            byteData = cipher.doFinal(inputData);

            DebugLog.debugLog(TAG, "end - decrypt");
        } catch (Exception ex) {
            DebugLog.exceptionInformation(TAG, ex);
        }

        return byteData;
    }

    /**
     * A new Cipher is made on every call, so callers share no cipher state; any mode other than
     * ENCRYPT_MODE or DECRYPT_MODE returns null.
     */
    private static Cipher getCipher(int mode, SecretKey secretKey, IvParameterSpec ivParameterSpec) {
        DebugLog.debugLog(TAG, "start - getCipher");

        if (mode != Cipher.DECRYPT_MODE && mode != Cipher.ENCRYPT_MODE) {
            DebugLog.debugLog(TAG, "end1 - getCipher mode err");
            return null;
        }

        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            DebugLog.errorLog(TAG, "NoSuchAlgorithmException", e);
            return null;
        } catch (NoSuchPaddingException e) {
            DebugLog.errorLog(TAG, "NoSuchPaddingException", e);
            return null;
        }

        try {
            cipher.init(mode, secretKey, ivParameterSpec);
        } catch (InvalidKeyException e) {
            DebugLog.errorLog(TAG, "InvalidKeyException", e);
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            DebugLog.errorLog(TAG, "InvalidAlgorithmParameterException", e);
            return null;
        }

        DebugLog.debugLog(TAG, "end - getCipher");
        return cipher;
    }
}
