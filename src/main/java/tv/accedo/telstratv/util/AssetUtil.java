/*
 * Reads a text asset into one string, and can parse that string with Gson into the requested type.
 * getObjectFromAsset relies on getStringFromFile, so an asset that is missing reaches Gson as an
 * empty string.
 */
package tv.accedo.telstratv.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

/**
 * Class to read data from the app's asset files
 */
public class AssetUtil {
    public static <T> T getObjectFromAsset(Context context, Type type, String path) {
        Gson gson = new Gson();
        return gson.fromJson(getStringFromFile(context, path), type);
    }

    public static String getStringFromFile(Context context, String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(filePath);

        } catch (Exception e) { }

        // An asset that can't be opened gives an empty string rather than an exception.
        if(inputStream == null) {
            return "";
        }

        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        StringBuilder sb = new StringBuilder();
        String s = null;
        BufferedReader reader = new BufferedReader(inputStreamReader);

        try {
            // Lines are appended without separators, so a file "{\n\"a\":1\n}" becomes {"a":1}. A
            // read error keeps whatever was read up to that point.
            while ((s = reader.readLine()) != null) {
                sb.append(s);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                // Closing the reader also closes the asset stream under it.
                reader.close();
            } catch (IOException e) { }
        }
        return sb.toString();
    }

}
