/*
 * Stores strings and serializable objects on disk under the context's cache dir, one file per key,
 * named by the key's MD5 hex from AndroidUtil.md5. Each put turns the value into bytes and hands
 * them to write, which puts an 8-byte expiry in front and moves a temp file into place. Each getAs
 * call uses read, which checks that expiry, deletes a stale file and returns the remaining bytes
 * for decoding. Every instance from get points at the same "ACache" folder, so a key written
 * through one instance can be read through another.
 */
package cc.cybenia.android.cache;

import android.content.Context;

import cc.cybenia.android.util.AndroidUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Disk cache in the app's cache dir: one file per key (md5 name) holding the expiry time in ms
 * (0 = never) and then the value (UTF-8 text or a serialized object).
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        // Strings skip serialization and pass -1, which write turns into a stored expiry of 0, so
        // the value never expires.
        write(key, value.getBytes(StandardCharsets.UTF_8), -1);
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    /** saveTime: seconds to keep the value; -1 (or 0) keeps it until removed. */
    public void put(String key, Serializable value, int saveTime) {
        // The object is serialized fully in memory first, so an object that fails to serialize
        // returns early and leaves any earlier value for the key untouched.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
            oos.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        write(key, bytes.toByteArray(), saveTime);
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void remove(String key) {
        file(key).delete();
    }

    private File file(String key) {
        return new File(dir, AndroidUtil.md5(key));
    }

    private void write(String key, byte[] data, int saveTime) {
        File tmp = null;
        try {
            // The directory is created again here, so a cache dir emptied while the app runs is
            // rebuilt before the next put.
            dir.mkdirs();
            // Writing to a temp file in the same directory and then renaming it means a reader
            // finds either the old file or the complete new one, never a partial write.
            tmp = File.createTempFile("put", ".tmp", dir);
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
                // Expiry is absolute wall-clock time in ms; for example, saveTime 60 at now =
                // 1,000,000 stores 1,060,000. saveTime * 1000L is computed as a long, so a large
                // number of seconds does not overflow int.
                out.writeLong(saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0);
                out.write(data);
            }
            // If the rename fails, the temp file is removed and any earlier value for the key
            // stays as it was.
            if (!tmp.renameTo(file(key))) {
                tmp.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (tmp != null) {
                tmp.delete();
            }
        }
    }

    private byte[] read(String key) {
        File f = file(key);
        if (!f.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            long expiry = in.readLong();
            // 0 marks a value that never expires; an expired file is deleted on this read, so
            // later reads return null at once.
            if (expiry != 0 && System.currentTimeMillis() > expiry) {
                f.delete();
                return null;
            }
            // The payload is everything after the 8-byte expiry header, sized from the file
            // length.
            byte[] data = new byte[(int) f.length() - 8];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
