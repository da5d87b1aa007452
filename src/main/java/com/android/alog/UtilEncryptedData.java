/*
 * Reads the bundled asset server_setting.dat, decrypts it with AES/CBC/PKCS5Padding and hands out
 * single lines of the resulting UTF-8 text. getData takes a cipher from UtilModel, getBinary opens
 * and decrypts the whole asset, and getData splits the text on newlines and returns the line at a
 * fixed index; each public getter just picks an index constant. Nothing is cached, so every getter
 * call opens and decrypts the full asset again, and a failure before the split comes back as null.
 * getCipher separately builds a decrypting cipher from a seed string.
 */
package com.android.alog;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Alog Encrypted File Data Setting
 *
 */

class UtilEncryptedData {
    private final static String TAG = "UtilEncryptedData";

    private final static int INDEX_SEND_LOG_URL_DEBUG = 0;
    private final static int INDEX_SEND_LOG_URL = 1;
    private final static int INDEX_SEND_LOG_API_KEY_DEBUG = 2;
    private final static int INDEX_SEND_LOG_PASSWORD = 3;
    private final static int INDEX_SEND_LOG_API_KEY = 3;
    private final static int INDEX_SEND_LOG_USER_NAME = 2;
    private final static int INDEX_FILE_DOWNLOAD_URL = 4;
    private final static int INDEX_CONFIG_DOWNLOAD_URL = 5;
    private final static int INDEX_CONFIG_DOWNLOAD_API_KEY = 6;

    /**
     * Derives a 128-bit AES key by hashing the UTF-8 bytes of seed with MD5, whose digest is 16
     * bytes, and pairs it with a fixed 16-byte IV; the cipher is set up for decryption only.
     * Returns null for a null seed or when any lookup or init step throws.
     */
    static Cipher getCipher(String seed) {
        DebugLog.debugLog(TAG, "start - getCipher()");

        if (seed == null) {
            DebugLog.debugLog(TAG, "end - parameter invalid - getCipher()");
            return null;
        }

        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            DebugLog.errorLog(TAG, "NoSuchAlgorithmException", e);
            DebugLog.debugLog(TAG, "end - NoSuchAlgorithmException - getCipher()");
            return null;
        } catch (NoSuchPaddingException e) {
            DebugLog.errorLog(TAG, "NoSuchPaddingException", e);
            DebugLog.debugLog(TAG, "end - NoSuchPaddingException - getCipher()");
            return null;
        }

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            DebugLog.errorLog(TAG, "NoSuchAlgorithmException", e);
            DebugLog.debugLog(TAG, "end - NoSuchAlgorithmException - getCipher()");
            return null;
        }

        try {
            md.update(seed.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            DebugLog.errorLog(TAG, "UnsupportedEncodingException", e);
            DebugLog.debugLog(TAG, "end - UnsupportedEncodingException - getCipher()");
            return null;
        }

        SecretKeySpec secretKeySpec = new SecretKeySpec(md.digest(), "AES");

        // CBC needs an IV of exactly one 16-byte block; another length would make init throw
        // InvalidAlgorithmParameterException and this method return null.
        byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

        try {
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        } catch (InvalidKeyException e) {
            DebugLog.errorLog(TAG, "InvalidKeyException", e);
            DebugLog.debugLog(TAG, "end - InvalidKeyException - getCipher()");
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            DebugLog.errorLog(TAG, "InvalidAlgorithmParameterException", e);
            DebugLog.debugLog(TAG, "end - InvalidAlgorithmParameterException - getCipher()");
            return null;
        }

        DebugLog.debugLog(TAG, "end - getCipher()");

        return cipher;
    }

    /**
     * Reads the asset into one array sized by available() and decrypts it with a single doFinal,
     * so the passed cipher must already be set up for decryption. Returns null when the asset is
     * missing, the read reports end of stream, or decryption fails, for example with the wrong
     * key, a length that is not a multiple of 16, or bad padding.
     */
    private static byte[] getBinary(Context context, Cipher cipher) {
        DebugLog.debugLog(TAG, "start - getBinary(Context,Cipher)");

        AssetManager assetMgr = context.getResources().getAssets();

        InputStream is;
        try {
            is = assetMgr.open("server_setting.dat");
        } catch (IOException e) {
            // FileNotFoundException is told apart by class name only to log a clearer message;
            // both cases return null.
            if (e.getClass().getName().equals("java.io.FileNotFoundException")) {
                DebugLog.errorLog(TAG, "server_setting.dat Not Found");
            } else {
                DebugLog.errorLog(TAG, "IOException", e);
            }
            DebugLog.debugLog(TAG, "end - IOException - getBinary(Context,Cipher)");
            return null;
        }

        if (is == null) {
            return null;
        }

        try {
            byte[] enc;
            byte[] data;
            int length;

            try {
                length = is.available();
                enc = new byte[length];
                if (is.read(enc) < 0) {
                    DebugLog.debugLog(TAG, "end - length 0 - getBinary(Context,Cipher)");
                    return null;
                }

                data = cipher.doFinal(enc);
            } catch (IOException e) {
                DebugLog.errorLog(TAG, "IOException", e);
                DebugLog.debugLog(TAG, "end - IOException - getBinary(Context,Cipher)");
                return null;
            } catch (IllegalBlockSizeException e) {
                DebugLog.errorLog(TAG, "IllegalBlockSizeException", e);
                DebugLog.debugLog(TAG, "end - IllegalBlockSizeException - getBinary(Context,Cipher)");
                return null;
            } catch (BadPaddingException e) {
                DebugLog.errorLog(TAG, "IllegalBlockSizeException", e);
                DebugLog.debugLog(TAG, "end - BadPaddingException - getBinary(Context,Cipher)");
                return null;
            }

            DebugLog.debugLog(TAG, "end - getBinary(Context,Cipher)");
            return data;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                DebugLog.errorLog(TAG, "IOException", e);
            }
        }
    }

    /**
     * Decrypts again on each call and splits with String.split, which drops trailing empty
     * strings; e.g. "a\nb\nc\n" gives [a, b, c] and index 2 returns "c". An index at or beyond the
     * line count throws ArrayIndexOutOfBoundsException, which is not caught here.
     */
    private static String getData(Context context, int index) {
        DebugLog.debugLog(TAG, "start - getData(Context,int)");

        // The cipher comes from UtilModel, not from getCipher above, so the key in use is whatever
        // UtilModel sets up.
        Cipher cipher = UtilModel.getCipher();
        if (cipher == null) {
            DebugLog.debugLog(TAG, "end - Cipher null - getData(Context,int)");
            return null;
        }

        byte[] data = getBinary(context, cipher);
        if (data == null) {
            DebugLog.debugLog(TAG, "end - binary null - getData(Context,int)");
            return null;
        }

        String dataStr;
        try {
            dataStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.exceptionInformation(TAG, e);
            DebugLog.debugLog(TAG, "end - UnsupportedEncodingException - getData(Context,int)");
            return null;
        }

        // Only \n separates lines, so text with \r\n line ends would keep a trailing \r on each
        // returned value.
        final String SPLIT_KEY = "\n";
        String[] settings = dataStr.split(SPLIT_KEY);

        DebugLog.debugLog(TAG, "end - getData(Context,int)");

        return settings[index];
    }

    static String getDecPassword(Context context) {
        DebugLog.debugLog(TAG, "start - getDecPassword(Context)");

        String ret = getData(context, INDEX_SEND_LOG_PASSWORD);

        DebugLog.debugLog(TAG, "end - getDecPassword(Context)");

        return ret;
    }

    static String getDecAPIKey(Context context) {
        DebugLog.debugLog(TAG, "start - getDecAPIKey(Context)");

        String ret = getData(context, INDEX_SEND_LOG_API_KEY);

        DebugLog.debugLog(TAG, "end - getDecAPIKey(Context)");

        return ret;
    }

    static String getDecUserName(Context context) {
        DebugLog.debugLog(TAG, "start - getDecUserName(Context)");

        String ret = getData(context, INDEX_SEND_LOG_USER_NAME);

        DebugLog.debugLog(TAG, "end - getDecUserName(Context)");

        return ret;
    }

    static String getDecServerInfo(Context context) {
        DebugLog.debugLog(TAG, "start - getDecServerInfo(Context)");

        String ret = getData(context, INDEX_SEND_LOG_URL);

        DebugLog.debugLog(TAG, "end - getDecServerInfo(Context");

        return ret;
    }

    static String getDecFileDLUrl(Context context) {
        DebugLog.debugLog(TAG, "start - getDecFileDLUrl(Context)");

        String ret = getData(context, INDEX_FILE_DOWNLOAD_URL);

        DebugLog.debugLog(TAG, "end - getDecFileDLUrl(Context)");

        return ret;
    }

    static String getDecConfigDLUrl(Context context) {
        DebugLog.debugLog(TAG, "start - getDecConfigDLUrl(Context)");

        String ret = getData(context, INDEX_CONFIG_DOWNLOAD_URL);

        DebugLog.debugLog(TAG, "end - getDecConfigDLUrl(Context");

        return ret;
    }

    static String getDecConfigDLAPIKey(Context context) {
        DebugLog.debugLog(TAG, "start - getDecConfigDLAPIKey(Context)");

        String ret = getData(context, INDEX_CONFIG_DOWNLOAD_API_KEY);

        DebugLog.debugLog(TAG, "end - getDecConfigDLAPIKey(Context");

        return ret;
    }
}
