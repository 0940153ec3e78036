/*
 * Installed as the thread's uncaught-exception handler, it tries to recover from a faulty Tinker
 * patch before passing the crash on to the handler that was the default when it was constructed.
 * Each crash is first counted against a short window after app start, with the count persisted
 * through the VersionInfo singleton, and the patch is cleaned once the count reaches the limit.
 * The cause chain is then scanned for an Xposed pre-verification error, which cleans and disables
 * the patch. Construct it before installing it as default, since the constructor captures whatever
 * handler is current at that moment.
 */
package com.tordavex.sdk.tinker.crash;

import android.os.SystemClock;

import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tordavex.sdk.version.ExceptionFilter;
import com.tordavex.sdk.version.VersionInfo;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "Tinker.SampleUncaughtExHandler";

    /**
     * A crash counts as fast only if it happens within 5000 ms of the application's recorded start
     * time.
     */
    private static final long FAST_CRASH_WINDOW_MS = 5 * 1000;
    /**
     * With 2 crashes already stored, this crash makes the count 3, which reaches the limit and
     * cleans the patch.
     */
    private static int MAX_FAST_CRASHES = 3;
    private static final String XPOSED_ERROR_MESSAGE = "Class ref in pre-verified class resolved to unexpected implementation";


    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final ApplicationLike applicationLike;

    public CrashHandler(ApplicationLike applicationLike) {
        // The previous handler is kept so the crash still reaches it after the patch handling.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.applicationLike = applicationLike;
    }


    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {

        TinkerLog.e(TAG, "uncaughtException: %s", ex.getMessage());

        // Both patch checks run before delegating, because the previous handler may end the
        // process.
        handleFastCrash();

        handleXposedError(ex);
        defaultHandler.uncaughtException(thread, ex);
    }

    // Cleans and disables the patch when an Xposed-related pre-verification error is found in the cause chain.
    private void handleXposedError(Throwable ex) {
        boolean filter = false;
        // Once filter is set to true it stays true, so hasXposed is not called again for later
        // causes.
        for (Throwable throwable = ex; throwable != null; throwable = throwable.getCause()) {

            if (!filter)
                filter = ExceptionFilter.hasXposed(ex);

            if (filter) {
                if (applicationLike == null || applicationLike.getApplication() == null) {
                    return;
                }
                if (!TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
                    return;
                }

                // Only an IllegalAccessError whose message contains the Xposed text qualifies; any
                // other cause moves the loop on to the next one.
                if (throwable instanceof java.lang.IllegalAccessError) {
                    java.lang.IllegalAccessError illegalAccessError = (java.lang.IllegalAccessError) throwable;
                    String errorMessage = illegalAccessError.getMessage();

                    if (errorMessage == null || !errorMessage.contains(XPOSED_ERROR_MESSAGE)) {
                        continue;
                    }
                } else {
                    continue;
                }


                TinkerLog.e(TAG, "have xposed: just clean tinker");
                // Other processes are stopped first, then the patch is removed and Tinker is
                // disabled through shared preferences.
                ShareTinkerInternals.killAllOtherProcess(applicationLike.getApplication());
                TinkerApplicationHelper.cleanPatch(applicationLike);
                ShareTinkerInternals.setTinkerDisableWithSharedPreferences(applicationLike.getApplication());
                return;
            }
        }
    }


    // Counts crashes shortly after start; cleans the patch once the limit is reached.
    private boolean handleFastCrash() {

        if (applicationLike == null || applicationLike.getApplication() == null) {
            return false;
        }
        if (!TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            return false;
        }


        // Both times come from the elapsed-realtime clock. A start at 10000 and a crash at 13000
        // give 3000, which falls inside the window.
        long ctime = SystemClock.elapsedRealtime();
        long startElapsedTime = applicationLike.getApplicationStartElapsedTime();

        if (ctime - startElapsedTime < FAST_CRASH_WINDOW_MS) {
            String currentVersion = TinkerApplicationHelper.getCurrentVersion(applicationLike);

            // With no patch version loaded there is nothing to count against.
            if (ShareTinkerInternals.isNullOrNil(currentVersion)) {
                return false;
            }
            VersionInfo versionInfo = VersionInfo.getInstance();
            // The count includes this crash but is not yet stored.
            int fastCrashCount = versionInfo.getCrashTimes() + 1;


            if (fastCrashCount >= MAX_FAST_CRASHES) {

                ShareTinkerInternals.killAllOtherProcess(applicationLike.getApplication());
                TinkerApplicationHelper.cleanPatch(applicationLike);
                TinkerLog.e(TAG, "tinker has fast crash more than %d, we just clean patch!", fastCrashCount);
                return true;
            } else {
                // The stored count is raised only when the stored md5 matches the loaded version.
                // On a mismatch only a warning is logged.
                if (!versionInfo.getPatchMd5().equals(currentVersion)) {
                    TinkerLog.w("Tinker.VersionInfo", "increaseCrashTimes fail, current PatchMd5: %s, try increase md5: %s", versionInfo.getPatchMd5(), currentVersion);
                } else {
                    // Every field is rewritten unchanged except the crash count, which is raised
                    // by one.
                    versionInfo.updateVersionInfo(versionInfo.getAppVersion(), versionInfo.getUuid(), versionInfo.getAbi(), versionInfo.getPatchVersion(), currentVersion, versionInfo.getGrayValue(), (versionInfo.getCrashTimes() + 1), versionInfo.getRetryTimes());
                }
                TinkerLog.e(TAG, "tinker has fast crash %d times", fastCrashCount);
            }
        }
        // A return of false means the patch was not cleaned.
        return false;
    }

}
