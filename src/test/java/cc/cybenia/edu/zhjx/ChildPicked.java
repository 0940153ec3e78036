/*
 * Builds a Child bean for each entry in the signed-in parent's children array by looking up that
 * entry's student record on the rule's server. It then stores the whole array and the chosen child
 * in the app's ACache, under keys that start with the parent's userid.
 */
package cc.cybenia.edu.zhjx;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.edu.zhjx.bean.Child;

/** Caches the signed-in parent's children and the one picked, as the home page does. */
public final class ChildPicked {
    /**
     * The index must fall within the parent's children array. An out-of-range index throws at the
     * all[index] lookup, but only after the full list has already been cached.
     */
    public static Child pick(SignedIn rule, int index) {
        JsonArray links = rule.parent.getAsJsonArray("children");
        Child[] all = new Child[links.size()];
        for (int i = 0; i < all.length; i++) {
            JsonObject link = links.get(i).getAsJsonObject();
            // The link only supplies the studentId to search by and the fusId. The id, school,
            // class and name all come from the matching student record.
            JsonObject s = rule.server.find("students", "id", link.get("studentId").getAsString());
            Child c = all[i] = new Child();
            c.studentId = s.get("id").getAsString();
            c.fusId = link.get("fusId").getAsString();
            c.schoolId = s.get("schoolId").getAsString();
            c.clazzId = s.get("clazzId").getAsString();
            c.name = s.get("name").getAsString();
        }
        String uid = rule.parent.get("userid").getAsString();
        ACache.get(rule.app).put(uid + "_child_list", all);
        // The picked child is stored on its own, beside the list, so screens that read one
        // selected child find it without being given an index.
        ACache.get(rule.app).put(uid + "_select_child_info", all[index]);
        return all[index];
    }
}
