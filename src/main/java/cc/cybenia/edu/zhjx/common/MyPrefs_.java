/*
 * Typed access to the private "MyPrefs" store. Each read accessor returns a field bound to one key
 * and a default. edit() returns an editor whose accessors stage writes that take effect when the
 * editor is applied. Readers and editor share the same SharedPreferences, so a value written
 * through the editor is what the matching reader returns later.
 */
package cc.cybenia.edu.zhjx.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class MyPrefs_ extends SharedPreferencesHelper {

    public MyPrefs_(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app's uid.
        super(context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE));
    }

    public MyPrefsEditor_ edit() {
        // Returns a new editor on each call; writes staged on one editor stay there until its
        // apply runs.
        return new MyPrefsEditor_(getSharedPreferences());
    }

    public StringPrefField userid() {
        // The empty-string default means a missing key reads as "", never null, so callers should
        // test isEmpty. For example, MyApplication's schoolUrl gets "" when no address was stored.
        return stringField("userid", "");
    }

    public StringPrefField session() {
        // Sent as the session header, alongside userid, in ReleaseCircleClazzActivity.release.
        return stringField("session", "");
    }

    public StringPrefField account() {
        return stringField("account", "");
    }

    public StringPrefField password() {
        return stringField("password", "");
    }

    public StringPrefField portrait() {
        return stringField("portrait", "");
    }

    public StringPrefField userName() {
        return stringField("userName", "");
    }

    public StringPrefField appUrl() {
        // Fallback school server for MyApplication.schoolUrl when APP_URL is null.
        return stringField("appUrl", "");
    }

    public StringPrefField apkURL() {
        return stringField("apkURL", "");
    }

    public StringPrefField personpic() {
        return stringField("personpic", "");
    }

    public StringPrefField socketUrl() {
        return stringField("socketUrl", "");
    }

    public StringPrefField dev_login_url() {
        return stringField("dev_login_url", "");
    }

    public StringPrefField invitecode() {
        return stringField("invitecode", "");
    }

    public StringPrefField loginPassword() {
        return stringField("loginPassword", "");
    }

    public StringPrefField phone() {
        return stringField("phone", "");
    }

    public StringPrefField qq() {
        return stringField("qq", "");
    }

    public StringPrefField wechat() {
        return stringField("wechat", "");
    }

    public StringPrefField sName() {
        return stringField("sName", "");
    }

    public StringPrefField sId() {
        return stringField("sId", "");
    }

    public StringPrefField school() {
        return stringField("school", "");
    }

    public IntPrefField changeLoginType() {
        // Reads 0 until written; this class offers no way to write it.
        return intField("changeLoginType", 0);
    }

    public IntPrefField codetime() {
        // Reads -1 until a value is stored; this class offers no editor accessor for it.
        return intField("codetime", -1);
    }

    public IntPrefField relation() {
        // Reads -1 until written; the editor's relation() writes it.
        return intField("relation", -1);
    }

    public BooleanPrefField fristlogin() {
        // False on a fresh install, so MyApplication.onCreate skips the share, push, image-loader
        // and IM set-up until something sets it true.
        return booleanField("fristlogin", false);
    }

    public BooleanPrefField consentagreement() {
        // Defaults to false; its editor accessor is the only writer offered here.
        return booleanField("consentagreement", false);
    }

    /**
     * Each accessor returns a typed field whose put returns this editor, so writes chain, as in
     * edit().userid().put(id).session().put(s).apply().
     */
    public static final class MyPrefsEditor_ extends EditorHelper<MyPrefsEditor_> {

        MyPrefsEditor_(SharedPreferences sharedPreferences) {
            // Wraps the same SharedPreferences that the reader uses.
            super(sharedPreferences);
        }

        public StringPrefEditorField<MyPrefsEditor_> userid() {
            return stringField("userid");
        }

        public StringPrefEditorField<MyPrefsEditor_> session() {
            return stringField("session");
        }

        public StringPrefEditorField<MyPrefsEditor_> account() {
            return stringField("account");
        }

        public StringPrefEditorField<MyPrefsEditor_> password() {
            return stringField("password");
        }

        public StringPrefEditorField<MyPrefsEditor_> portrait() {
            return stringField("portrait");
        }

        public StringPrefEditorField<MyPrefsEditor_> userName() {
            return stringField("userName");
        }

        public StringPrefEditorField<MyPrefsEditor_> appUrl() {
            // There are no editor accessors for apkURL, dev_login_url, changeLoginType or
            // codetime, so through this class those keys can only be read.
            return stringField("appUrl");
        }

        public StringPrefEditorField<MyPrefsEditor_> personpic() {
            return stringField("personpic");
        }

        public StringPrefEditorField<MyPrefsEditor_> socketUrl() {
            return stringField("socketUrl");
        }

        public StringPrefEditorField<MyPrefsEditor_> invitecode() {
            return stringField("invitecode");
        }

        public StringPrefEditorField<MyPrefsEditor_> loginPassword() {
            return stringField("loginPassword");
        }

        public StringPrefEditorField<MyPrefsEditor_> phone() {
            return stringField("phone");
        }

        public StringPrefEditorField<MyPrefsEditor_> qq() {
            return stringField("qq");
        }

        public StringPrefEditorField<MyPrefsEditor_> wechat() {
            return stringField("wechat");
        }

        public StringPrefEditorField<MyPrefsEditor_> sName() {
            return stringField("sName");
        }

        public StringPrefEditorField<MyPrefsEditor_> sId() {
            return stringField("sId");
        }

        public StringPrefEditorField<MyPrefsEditor_> school() {
            return stringField("school");
        }

        public IntPrefEditorField<MyPrefsEditor_> relation() {
            return intField("relation");
        }

        public BooleanPrefEditorField<MyPrefsEditor_> fristlogin() {
            // Writing true here is what lets the SDK set-up run on the next start.
            return booleanField("fristlogin");
        }

        public BooleanPrefEditorField<MyPrefsEditor_> consentagreement() {
            return booleanField("consentagreement");
        }
    }
}
