/*
 * Saves and loads single objects with Java serialization, either at a full path or by name inside
 * the app's cache directory. Both directions report failure through the return value, false or
 * null, and log the error instead of throwing.
 */
package com.ixdetro.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileUtil {

    public static boolean deleteFile(String path) {
        // False for a null path, a missing file, or a non-empty directory.
        return path != null && new File(path).delete();
    }

    /**
     * 写入序列化对象,父目录不存在时先创建
     */
    public static boolean serializableToFile(String path, Serializable object) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked. If it fails, opening the stream throws and the
            // method returns false.
            parent.mkdirs();
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(object);
            } finally {
                // Closing in finally releases the file even when writeObject throws; that
                // exception then reaches the catch and the method returns false.
                out.close();
            }
            return true;
        } catch (Exception e) {
            LogUtil.e("FileUtil", "serializableToFile", e.toString());
            return false;
        }
    }

    /**
     * 读出序列化对象,文件不存在或读失败时返回null
     */
    public static Object unSerializableFromFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                // The caller must cast the result; a file that does not deserialize gives null.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.e("FileUtil", "unSerializableFromFile", e.toString());
            return null;
        }
    }

    /**
     * 应用缓存目录里的序列化对象
     */
    public static Object unSerializableFromFile(Context context, String name) {
        // Pairs with the Context overload of serializableToFile, so the same name reads back what
        // was written.
        return unSerializableFromFile(new File(context.getCacheDir(), name).getAbsolutePath());
    }

    public static boolean serializableToFile(Context context, String name, Serializable object) {
        return serializableToFile(new File(context.getCacheDir(), name).getAbsolutePath(), object);
    }
}
