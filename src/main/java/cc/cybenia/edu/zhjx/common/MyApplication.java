/*
 * Application that keeps the app-wide singletons. It records itself for getInstance and gates SDK,
 * image-loader and IM start-up on a stored flag. It points REST clients at the school server by
 * setting their rootUrl and timeouts through reflection. It also binds the IM service lazily in
 * getSender and builds screen intents from class-name strings for the IM layer above it.
 */
package cc.cybenia.edu.zhjx.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cc.cybenia.android.im.AppConfig_;
import cc.cybenia.android.im.IMApplication;
import cc.cybenia.android.im.MessageSender;
import cc.cybenia.android.im.service.IMService_;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.utils.PushHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.UMShareAPI;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

import java.lang.reflect.Field;

@EApplication
public class MyApplication extends IMApplication {
    /**
     * Package prefix joined to a relative name: for example, "activity.MainActivity_" becomes
     * "cc.cybenia.edu.zhjx.activity.MainActivity_".
     */
    private static final String SCREENS = "cc.cybenia.edu.zhjx.";
    private static MyApplication instance;

    @Pref
    MyPrefs_ prefs;

    private MessageSender sender;
    /**
     * True once bindService reports success; cleared on disconnect so the next getSender binds
     * again.
     */
    private boolean bound;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast straight to MessageSender, so a service that returns any other
            // binder type throws ClassCastException here.
            sender = (MessageSender) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            sender = null;
            bound = false;
        }
    };

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so getInstance already answers during the parent's start-up.
        instance = this;
        super.onCreate();
        // the user agreed to the privacy terms on an earlier start
        if (prefs.fristlogin().get()) {
            initUmengShare();
            initUmengSDK();
            initImageLoader();
            initApp();
        }
    }

    public void initService(Object service) {
        initService(service, 0, schoolUrl());
    }

    public void initService(Object service, int timeoutMs) {
        initService(service, timeoutMs, schoolUrl());
    }

    /** The school's server: APP_URL, or the stored one after process death. */
    private String schoolUrl() {
        // A null APP_URL falls back to the appUrl pref, whose default is "", so an address that
        // was never saved gives an empty root URL.
        return APP_URL != null ? APP_URL : prefs.appUrl().get();
    }

    public void initService(Object service, String rootUrl) {
        initService(service, 0, rootUrl);
    }

    /** Points a REST client X_ at rootUrl; a timeout above 0 applies to connect and read. */
    public void initService(Object service, int timeoutMs, String rootUrl) {
        try {
            // Any class in the hierarchy may declare rootUrl; field returns the nearest one.
            field(service, "rootUrl").set(service, rootUrl);
            // A timeout of 0 or less leaves the client's request factory untouched, so earlier
            // settings stay. For example, 15000 installs a fresh factory with a 15 s connect and
            // read timeout.
            if (timeoutMs > 0) {
                SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
                factory.setConnectTimeout(timeoutMs);
                factory.setReadTimeout(timeoutMs);
                ((RestTemplate) field(service, "restTemplate").get(service)).setRequestFactory(factory);
            }
        } catch (ReflectiveOperationException e) {
            // A missing field or blocked access becomes an unchecked exception that names the
            // object.
            throw new IllegalArgumentException("not a REST client: " + service, e);
        }
    }

    private static Field field(Object o, String name) throws NoSuchFieldException {
        // Walks from the runtime class up to Object, so a field declared in a subclass shadows one
        // of the same name in a parent.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Reached only when no class up the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    @Override
    public AppConfig_ getConfig() {
        return new AppConfig_(this);
    }

    @Override
    public AndroidUtil getUtil() {
        return AndroidUtil_.getInstance_(this);
    }

    /** Starts and binds the IM service; null until it is bound. */
    @Override
    public MessageSender getSender() {
        // The first call starts and binds the service. sender is set only in onServiceConnected,
        // after bindService returns, so the call returns whatever sender is set: null until that
        // callback has run.
        if (!bound) {
            // startService keeps the service running apart from the binding; every start passes
            // the "login" extra as true.
            Intent intent = IMService_.intent(this).extra("login", true).get();
            startService(intent);
            bound = bindService(intent, connection, BIND_AUTO_CREATE);
        }
        return sender;
    }

    public void initUmengShare() {
        UMShareAPI.get(this);
    }

    public void initUmengSDK() {
        PushHelper.preInit(this);
        PushHelper.init(this);
    }

    public void initImageLoader() {
        // The isInited check makes repeated calls keep the first configuration.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    /** Brings up the IM channel for pushed notices. */
    public void initApp() {
        // Triggers the lazy bind; the returned sender is not needed here.
        getSender();
    }

    @Override
    public void restartApp(Activity activity) {
        Intent intent = screen("activity.WelcomeActivity_");
        // NEW_TASK with CLEAR_TASK drops the whole back stack, so the welcome screen starts alone
        // in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    private Intent screen(String name) {
        // Class names resolve only when the intent is used, so a renamed screen is not found until
        // then.
        return new Intent().setClassName(this, SCREENS + name);
    }

    @Override
    public Intent getMainActivity() {
        return screen("activity.MainActivity_");
    }

    @Override
    public Intent getSafetyActivity() {
        return screen("activity.SafetyNoticeActivity_");
    }

    @Override
    public Intent getChatActivity() {
        return screen("activity.ChatActivity_");
    }

    @Override
    public Intent getWebViewActivity() {
        return screen("activity.WebViewActivity_");
    }

    @Override
    public Intent getMessengerDetailActivity() {
        return screen("messenger.MessengerDetailActivity_");
    }
}
