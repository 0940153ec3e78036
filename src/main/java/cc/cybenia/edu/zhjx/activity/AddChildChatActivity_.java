/*
 * Extends AddChildChatActivity to fill in its services, find its views, attach six click handlers,
 * and move its image, delete, save and upload methods onto the right threads. onCreate makes this
 * instance's notifier current while init_ fills prefs, myPrefs, app, util, service and
 * upLoadSevice, then runs the parent onCreate and inflates activity_add_child_chat. That inflation
 * fires onViewChanged, which binds ten view fields, wires the handlers and ends with initData. fi
 * and setImage are posted to the main thread. deleteMessage, saveMessage and uploadPic run on a
 * background executor, with failures sent to the default uncaught handler. IntentBuilder_ starts
 * this class from a Context or from either kind of Fragment.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService_;
import cc.cybenia.edu.zhjx.http.UpLoadSevice_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddChildChatActivity_
    extends AddChildChatActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Collects the listener registered in init_ and calls onViewChanged whenever a setContentView
     * overload finishes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans for this instance, keyed by class; getBean returns null for an unknown class and
     * putBean overwrites an existing entry.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public <T> T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ and the parent onCreate run; restoring the
        // previous one afterwards keeps later registrations out of this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fills the service fields before super.onCreate, so the parent onCreate can already use
        // them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires onViewChanged through the override below; before this line all view
        // fields are null.
        setContentView(R.layout.activity_add_child_chat);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the parent has set the layout, so every lookup in onViewChanged runs
        // against the new view tree.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddChildChatActivity_ .IntentBuilder_ intent(Context context) {
        return new AddChildChatActivity_ .IntentBuilder_(context);
    }

    public static AddChildChatActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new AddChildChatActivity_ .IntentBuilder_(fragment);
    }

    public static AddChildChatActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AddChildChatActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the layout lacks that id; the handler blocks below check for
        // null before attaching.
        this.et_name = ((EditText) hasViews.internalFindViewById(R.id.et_name));
        this.et_phone = ((EditText) hasViews.internalFindViewById(R.id.et_phone));
        this.iv_takephoto = ((ImageView) hasViews.internalFindViewById(R.id.iv_takephoto));
        this.iv_delete = ((ImageView) hasViews.internalFindViewById(R.id.iv_delete));
        this.tv_canclee = ((TextView) hasViews.internalFindViewById(R.id.tv_canclee));
        // Bound as a TextView even though the field name begins with iv, so the cast follows the
        // type the layout declares for this id.
        this.iv_add = ((TextView) hasViews.internalFindViewById(R.id.iv_add));
        this.tv_back_namee = ((TextView) hasViews.internalFindViewById(R.id.tv_back_namee));
        this.tv_add = ((TextView) hasViews.internalFindViewById(R.id.tv_add));
        this.tv_background = ((TextView) hasViews.internalFindViewById(R.id.tv_background));
        this.re_root = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_root));
        // Found now, but its handler is attached last, after those for the five fields below.
        View view = hasViews.internalFindViewById(R.id.back);
        {
            View view_ = this.tv_add;
            // Attaches no handler if the view is missing, instead of throwing.
            if (view_!= null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddChildChatActivity_ .this.tv_add();
                    }

                }
                );
            }
        }
        {
            View view_ = this.tv_canclee;
            if (view_!= null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddChildChatActivity_ .this.tv_canclee();
                    }

                }
                );
            }
        }
        {
            View view_ = this.tv_background;
            if (view_!= null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddChildChatActivity_ .this.tv_background();
                    }

                }
                );
            }
        }
        {
            View view_ = this.iv_delete;
            if (view_!= null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddChildChatActivity_ .this.iv_delete();
                    }

                }
                );
            }
        }
        {
            View view_ = this.iv_takephoto;
            if (view_!= null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddChildChatActivity_ .this.iv_takephoto();
                    }

                }
                );
            }
        }
        {
            View view_ = view;
            if (view_!= null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddChildChatActivity_ .this.back();
                    }

                }
                );
            }
        }
        // Runs after every field and handler is ready; each later setContentView call runs it
        // again.
        initData();
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // prefs and myPrefs are two separate MyPrefs_ objects, each built from this activity.
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        // Each service is built with this activity as its argument, so it is tied to this activity
        // instance.
        service = new HomeWorkService_(this);
        upLoadSevice = new UpLoadSevice_(this);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Unchecked cast; a mismatched view type fails with ClassCastException at the assignment.
        return(T) findViewById(id);
    }

    @Override
    void fi() {
        // Posts the parent's fi to the main thread with no delay, so background tasks can call it
        // and still touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddChildChatActivity_ .super.fi();
            }

        }, 0);
    }

    @Override
    void setImage(final String personHead) {
        // personHead is captured by the runnable and handed unchanged to the parent's setImage on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddChildChatActivity_ .super.setImage(personHead);
            }

        }, 0);
    }

    @Override
    void deleteMessage() {
        // Starts the parent's deleteMessage on a background thread and returns at once; the caller
        // cannot tell when it finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddChildChatActivity_ .super.deleteMessage();
                } catch (Throwable e) {
                    // Sends any throwable to the default uncaught handler instead of letting it
                    // vanish inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void saveMessage() {
        // Runs the parent's saveMessage off the main thread; any view update inside it has to go
        // through a UI-thread method such as fi or setImage.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddChildChatActivity_ .super.saveMessage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void uploadPic(final String path) {
        // The path is captured and passed unchanged to the parent's uploadPic on a background
        // thread; this method returns before the upload has run.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddChildChatActivity_ .super.uploadPic(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds an Intent that targets AddChildChatActivity_; the constructor used decides which
     * fragment field is set, and that field chooses how startForResult starts it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddChildChatActivity_ .IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, AddChildChatActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the Context, so the fragment must be attached.
            super(fragment.getActivity(), AddChildChatActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddChildChatActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks the support fragment, then the platform fragment, then the Context; the
            // support-fragment call does not pass lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Without an Activity there is nothing to receive a result, so the request
                        // code is dropped and a plain start is done.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
