/*
 * Static helpers that return storage paths: the primary external storage directory, a fixed app
 * files directory chosen by package name, and mount points read from /etc/vold.fstab.
 */
package cc.cybenia.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class SdCardUtil {

    /**
     * Takes the token two places after each token containing "dev_mount" as a path and keeps it
     * only if it exists; "dev_mount sdcard /mnt/sdcard auto" yields /mnt/sdcard. If the file is
     * missing, the text is empty and the list comes back empty.
     */
    private static ArrayList<String> getDevMountList() {
        String[] toSearch = readFile("/etc/vold.fstab").split(" ");
        ArrayList<String> out = new ArrayList<String>();
        for (int i = 0; i < toSearch.length; i++) {
            if (toSearch[i].contains("dev_mount")) {
                if (new File(toSearch[i + 2]).exists()) {
                    out.add(toSearch[i + 2]);
                }
            }
        }
        return out;
    }

    /**
     * Joins lines with no separator, so the last token of one line merges with the first token of
     * the next. On an IOException, including a missing file, it returns whatever was read so far,
     * possibly an empty string.
     */
    private static String readFile(String filePath) {
        File file = new File(filePath);
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString;
            while ((tempString = reader.readLine()) != null) {
                sb.append(tempString);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * Wrapping the path in a File and reading it back gives the same absolute path of the primary
     * external storage.
     */
    public static String getExternalSdCardPath() {
        File sdCardFile = null;
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        sdCardFile = new File(sdCardPath);
        return sdCardFile.getAbsolutePath();
    }

    /**
     * Does not ask the system for the path; it picks one of two fixed /storage/emulated/0
     * directories by package name. A null context throws inside the try, and the method returns
     * null.
     */
    public static String getExternalSdCardPath(Context context) {
        try {
            String packageName = context.getPackageName();
            if (packageName.equals("cc.cybenia.edu.zhjx")) {
                return "/storage/emulated/0/Android/data/cc.cybenia.edu.zhjx/files";
            }
            return "/storage/emulated/0/Android/data/com.cybenia.sc/files";
        } catch (Exception e) {
            return null;
        }
    }

}
