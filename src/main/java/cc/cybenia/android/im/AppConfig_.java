/*
 * Stores login and server settings in a private SharedPreferences file and exposes each key as a
 * typed field. AppConfig_ reads the values, with each string key defaulting to an empty string and
 * isrelogin to false, while edit() returns an AppConfigEditor_ that writes the same keys through
 * chained field calls. Reader and editor address the preferences by identical key strings, so
 * renaming a key on one side alone would split the data.
 */
package cc.cybenia.android.im;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class AppConfig_ extends SharedPreferencesHelper {

    public AppConfig_(Context context) {
        // The file name is the context's class name relative to the package plus "_AppConfig";
        // e.g. package a.b with class a.b.ui.Main gives "ui.Main_AppConfig", so contexts of
        // different classes get separate files.
        super(context.getSharedPreferences(getLocalClassName(context) + "_AppConfig", Context.MODE_PRIVATE));
    }

    /**
     * A new editor is made on each call, wrapping the same preferences object as this reader.
     */
    public AppConfigEditor_ edit() {
        return new AppConfigEditor_(getSharedPreferences());
    }

    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageLen = packageName.length();
        // Falls back to the full class name unless it starts with the package followed by a dot;
        // with package a.b, class a.bc.Main fails the dot check and a.b itself fails the length
        // check.
        if (!className.startsWith(packageName) || className.length() <= packageLen || className.charAt(packageLen) != '.') {
            return className;
        }
        return className.substring(packageLen + 1);
    }

    public StringPrefField lastAccount() {
        // A missing key reads as "" rather than null.
        return stringField("lastAccount", "");
    }

    public StringPrefField lastUser() {
        return stringField("lastUser", "");
    }

    public StringPrefField password() {
        return stringField("password", "");
    }

    public StringPrefField device() {
        return stringField("device", "");
    }

    public StringPrefField servers() {
        return stringField("servers", "");
    }

    public StringPrefField isRememberPsw() {
        return stringField("isRememberPsw", "");
    }

    public StringPrefField loginType() {
        return stringField("loginType", "");
    }

    public StringPrefField entType() {
        return stringField("entType", "");
    }

    public StringPrefField APP_ROOT_URL() {
        return stringField("APP_ROOT_URL", "");
    }

    public StringPrefField IM_ROOT_URL() {
        return stringField("IM_ROOT_URL", "");
    }

    public StringPrefField session() {
        return stringField("session", "");
    }

    public StringPrefField portrait() {
        return stringField("portrait", "");
    }

    public StringPrefField userName() {
        return stringField("userName", "");
    }

    public StringPrefField setNotify() {
        return stringField("setNotify", "");
    }

    public BooleanPrefField isrelogin() {
        // The only boolean key; when unset it reads as false.
        return booleanField("isrelogin", false);
    }

    /**
     * Chained writer returned by edit(); each field method returns a field whose setter hands back
     * this editor, and in AndroidAnnotations nothing is stored until apply() is called.
     */
    public static final class AppConfigEditor_ extends EditorHelper<AppConfigEditor_> {

        /**
         * Package-private, so code outside this package gets editors only through edit().
         */
        AppConfigEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<AppConfigEditor_> lastAccount() {
            return stringField("lastAccount");
        }

        public StringPrefEditorField<AppConfigEditor_> lastUser() {
            return stringField("lastUser");
        }

        public StringPrefEditorField<AppConfigEditor_> password() {
            return stringField("password");
        }

        public StringPrefEditorField<AppConfigEditor_> device() {
            return stringField("device");
        }

        public StringPrefEditorField<AppConfigEditor_> servers() {
            return stringField("servers");
        }

        public StringPrefEditorField<AppConfigEditor_> isRememberPsw() {
            return stringField("isRememberPsw");
        }

        public StringPrefEditorField<AppConfigEditor_> loginType() {
            return stringField("loginType");
        }

        public StringPrefEditorField<AppConfigEditor_> entType() {
            return stringField("entType");
        }

        public StringPrefEditorField<AppConfigEditor_> APP_ROOT_URL() {
            return stringField("APP_ROOT_URL");
        }

        public StringPrefEditorField<AppConfigEditor_> IM_ROOT_URL() {
            return stringField("IM_ROOT_URL");
        }

        public StringPrefEditorField<AppConfigEditor_> session() {
            return stringField("session");
        }

        public StringPrefEditorField<AppConfigEditor_> portrait() {
            return stringField("portrait");
        }

        public StringPrefEditorField<AppConfigEditor_> userName() {
            return stringField("userName");
        }

        public StringPrefEditorField<AppConfigEditor_> setNotify() {
            return stringField("setNotify");
        }

        public BooleanPrefEditorField<AppConfigEditor_> isrelogin() {
            // Must keep the same key as the reader's isrelogin() so both see one value.
            return booleanField("isrelogin");
        }
    }
}
