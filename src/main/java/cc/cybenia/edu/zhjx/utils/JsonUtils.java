package cc.cybenia.edu.zhjx.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    /** Parses json as the token's type; null for null or empty json. */
    public static <T> T fromJson(String json, TypeToken<T> token) {
        // Null and empty input both give null, so callers treat "no data" the same either way.
        // Malformed JSON is not caught here; Gson throws JsonSyntaxException.
        if (json == null || json.isEmpty()) {
            return null;
        }
        // token.getType() keeps the generic arguments, such as List<Foo>, which a plain Class
        // cannot carry.
        return GSON.fromJson(json, token.getType());
    }
}
