/*
 * Persists Serializable objects as Java-serialized files in the app's private storage and reads
 * them back, turning each failure into a null or false return instead of an exception. saveObject
 * and restoreObject are synchronized on the class, so within one process a read never overlaps a
 * write. The class also holds two separate helpers: a cast that falls back to a default, and a
 * lookup of the app's declared services by name.
 */
package com.sysazo.libra.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializableを継承した存在するオブジェクトをファイルから保存／復元する。
 */
public class ObjectStore {

    private static final String logTag = AppLogger.tagFor(ObjectStore.class);

    /**
     * 指定したオブジェクトを指定したファイルから復元する。
     *
     * @param context  Context
     * @param fileName ファイル名
     * @return 復元されたオブジェクト。ファイルから復元できない場合は、nullを返す。
     */
    public static synchronized <T extends Serializable> T restoreObject(Context context, String fileName) {
        FileInputStream fi = null;
        ObjectInputStream oi = null;
        try {
            // A missing file is the normal "nothing saved yet" case, so null is returned without
            // logging.
            fi = context.openFileInput(fileName);
        } catch (FileNotFoundException e) {
            //  do nothing
            return null;
        }
        try {
            oi = new ObjectInputStream(fi);
            // The cast is unchecked: a stored object of another type is returned as is and fails
            // only where the caller assigns it.
            return (T) oi.readObject();
        } catch (final IOException | ClassNotFoundException e) {
            AppLogger.error(logTag, "restoreObject error:", e);
        } finally {
            // Closing the object stream also closes fi; fi is closed directly only when the
            // ObjectInputStream constructor itself failed, for example on a truncated header.
            if (oi != null) {
                try {
                    oi.close();
                } catch (IOException e) {
                }
            } else {
                try {
                    fi.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * スーパクラスに格納されている、サブクラスの情報を対象クラスにキャスティングする。
     *
     * @param clazz        キャスト先クラス
     * @param srcObj       キャスト対象オブジェクト
     * @param <T>          キャスト後のクラス型
     * @return キャスト後オブジェクト
     */
    public static <T> T castOrNull(Class<T> clazz, Object srcObj) {
        return castOrDefault(clazz, srcObj, null);
    }

    /**
     * スーパクラスに格納されている、サブクラスの情報を対象クラスにキャスティングする。
     *
     * @param clazz        キャスト先クラス
     * @param srcObj       キャスト対象オブジェクト
     * @param defaultValue デフォルト値
     * @param <T>          キャスト後のクラス型
     * @return キャスト後オブジェクト
     */
    public static <T> T castOrDefault(Class<T> clazz, Object srcObj, T defaultValue) {
        // Null and wrong-type inputs both yield defaultValue; castOrDefault(String.class, 5, "x")
        // returns "x" through the caught ClassCastException.
        if (srcObj == null) return defaultValue;
        try {
            return clazz.cast(srcObj);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * 指定したオブジェクトを指定したファイルに保存する。
     *
     * @param context  Context
     * @param fileName ファイル名
     * @param object   保存したいオブジェクト
     * @return 保存された場合はtrue、実行中に例外が発生した場合はfalseを返す。
     */
    public static synchronized <T extends Serializable> boolean saveObject(Context context, String fileName, T object) {
        FileOutputStream fo = null;
        ObjectOutputStream os = null;
        try {
            // MODE_PRIVATE replaces any existing file, so the previous content is gone once this
            // open succeeds, even if the write below fails.
            fo = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        } catch (final FileNotFoundException e) {
            AppLogger.error(logTag, "saveObject error:", e);
            return false;
        }
        try {
            os = new ObjectOutputStream(fo);
            os.writeObject(object);
            // flush pushes buffered bytes to the file before true is reported; the close in
            // finally still runs afterwards.
            os.flush();
            return true;
        } catch (final IOException e) {
            AppLogger.error(logTag, "saveObject error:", e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            } else {
                try {
                    fo.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * 自パッケージに宣言されたサービスのうち、指定名を含むものがあるかを返す。
     */
    public static boolean hasService(Context context, String serviceName) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        PackageInfo packageInfo;
        try {
            // GET_SERVICES is needed for packageInfo.services to be filled in; without it the
            // array stays null and the method returns false.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        ServiceInfo[] services = packageInfo.services;
        if (services == null) {
            return false;
        }
        for (ServiceInfo info : services) {
            // Matching is a substring test on the ServiceInfo text, so a short serviceName can
            // match several services and the first hit wins.
            if (info.toString().contains(serviceName)) {
                return true;
            }
        }
        return false;
    }
}
