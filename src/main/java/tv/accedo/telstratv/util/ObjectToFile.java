package tv.accedo.telstratv.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Utility class to serialize/deserialize objects to the local file system.
 */
public class ObjectToFile {


    /**
     * Write the object to a file.
     *
     * @param context
     * @param object
     * @param fileName
     * @return true if successful, false otherwise.
     */
    public static boolean write(Context context, Object object, String fileName) {
        // A null object returns false without touching any existing file.
        if (object == null) {
            return false;
        }
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        boolean succeeded = false;
        try {
            // Open file.
            fos = context.getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            // Write object.
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            // sync forces the written bytes onto the storage device before success is reported.
            fos.getFD().sync();
            succeeded = true;
        } catch (Exception e) {
            L.e(e);
            // Any failure deletes the file so a partial object is never read back.
            delete(context, fileName);
        } finally {
            // Close failures are ignored. The object stream is closed before the file stream it
            // wraps.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException ex) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                }
            }
        }
        return succeeded;
    }

    /**
     * Read the object from a file in the app's private storage.
     *
     * @param context
     * @param filePath
     * @return the object read, or null if it could not be read.
     */
    public static Object read(Context context, String filePath) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object object = null;
        try {
            // Open file.
            fis = context.getApplicationContext().openFileInput(filePath);
            // Read object.
            ois = new ObjectInputStream(fis);
            object = ois.readObject();
        } catch (FileNotFoundException e) {
            L.i("ObjectToFile: File not found: " + filePath);
        } catch (Exception e) {
            L.e(e);
            // Unreadable content, such as corrupt data or a changed class, deletes the file so
            // later reads just return null.
            delete(context, filePath);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ex) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                }
            }
        }
        return object;
    }

    public static boolean delete(Context context, String fileName) {
        return context.getApplicationContext().deleteFile(fileName);

    }

    /**
     * Existence is tested by opening the file. Any exception counts as absent.
     */
    public static boolean exists(Context context, String fileName) {
        try {
            FileInputStream in = context.getApplicationContext().openFileInput(fileName);
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }


}
