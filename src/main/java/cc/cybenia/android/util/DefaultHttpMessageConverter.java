/*
 * Converts HTTP response bodies into the requested Java type. The body is read fully as UTF-8
 * text. A String is returned without parsing, org.json parses JSONObject and JSONArray, Map or
 * HashMap becomes a flat string map, and Gson handles every other class. canRead and canWrite
 * accept any class and media type. A parse failure is logged and read returns null instead of
 * throwing.
 */
package cc.cybenia.android.util;

import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

public class DefaultHttpMessageConverter<T> implements HttpMessageConverter<T> {

    /**
     * One Gson instance is shared by every read on this converter for the fallback
     * deserialisation.
     */
    private Gson gson = new Gson();

    /**
     * Gathers all bytes before decoding, so a multi-byte UTF-8 character split across two 512-byte
     * reads still decodes correctly; the stream is not closed here.
     */
    private String read(InputStream stream) throws IOException {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        byte[] buff = new byte[512];
        while (true) {
            int read = stream.read(buff);
            if (read == -1) {
                break;
            }
            bas.write(buff, 0, read);
        }
        return new String(bas.toByteArray(), "UTF-8");
    }

    @Override
    public List<MediaType> getSupportedMediaTypes() {
        List<MediaType> list = new ArrayList<>();
        list.add(MediaType.APPLICATION_JSON);
        list.add(MediaType.TEXT_PLAIN);
        return list;
    }

    @Override
    public T read(Class<? extends T> clazz, HttpInputMessage arg1) throws IOException, HttpMessageNotReadableException {
        // Raw text is returned, so a body that is not JSON works only when String is requested.
        if (String.class == clazz) {
            return (T) read(arg1.getBody());
        }
        String result = read(arg1.getBody());
        try {
            if (clazz == JSONObject.class) {
                return (T) new JSONObject(result);
            } else if (clazz == JSONArray.class) {
                return (T) new JSONArray(result);
            } else if (Map.class == clazz || HashMap.class == clazz) {
                return (T) getMap(new JSONObject(result));
            }
            return gson.fromJson(result, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("tag", result);
        }
        return null;
    }

    /**
     * Copies only the top level, and values become strings: {"a":1,"b":{"c":2}} gives a="1" and
     * b="{\"c\":2}". On Android an empty object has null names(), so names.length() throws and
     * read returns null.
     */
    private HashMap<String, String> getMap(JSONObject object) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        JSONArray names = object.names();
        for (int i = 0, length = names.length(); i < length; i++) {
            String key = (String) names.get(i);
            String value = object.getString(key);
            map.put(key, value);
        }
        return map;
    }

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        // Returning true for everything means Spring may pick this converter for any response
        // type.
        return true;
    }

    @Override
    public boolean canWrite(Class<?> clazz, MediaType mediaType) {
        return true;
    }

    @Override
    public void write(T t, MediaType contentType, HttpOutputMessage outputMessage) throws IOException, HttpMessageNotWritableException {
    }

}
