/*
 * Saves and loads one Serializable per file in the app's private files directory with Java object
 * serialization, reporting failure as null or false instead of throwing.
 */
package com.sysazo.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableFileStore {

   public static boolean deleteFile(Context context, String fileName) {
      File file = new File(context.getFilesDir(), fileName);
      return file.delete();
   }

   public static Serializable readSerializable(Context context, String fileName) {
      try (FileInputStream fis = context.openFileInput(fileName)) {
         ObjectInputStream ois = new ObjectInputStream(fis);
         // Any failure, such as a missing file, an unknown class or a non-Serializable object,
         // returns null, which is also what a stored null reads back as.
         Serializable serializable = (Serializable)ois.readObject();
         ois.close();
         return serializable;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Returns false when the object could not be written whole, e.g. a field that is not
    * serializable or a full disk.
    */
   public static boolean writeSerializable(Context context, Serializable serializable, String fileName) {
      // MODE_PRIVATE replaces any existing file of that name.
      try (FileOutputStream fout = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
         ObjectOutputStream oos = new ObjectOutputStream(fout);
         oos.writeObject(serializable);
         oos.close();
         return true;
      } catch (IOException e) {
         return false;
      }
   }

}
