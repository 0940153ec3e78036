/*
 * Keeps this install's patch state in a properties file inside the version directory: app version,
 * a uuid, a gray value, patch version, patch md5, abi, and crash and retry counters. Reads and
 * writes hold a lock on a separate lock file. A single static instance is built by init, and reset
 * rebuilds it. The constructor loads the file and rewrites it when it is missing, incomplete or
 * from another app version. Each mutator writes all eight values through updateVersionInfo, which
 * then copies them into the fields. checkGray and checkVersion compare values supplied by the
 * caller with the stored ones.
 */
package com.tordavex.sdk.version;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.ShareFileLockHelper;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tordavex.sdk.server.util.PatchUtils;
import com.tordavex.sdk.tinker.helper.TinkerHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

public final class VersionInfo {
    private final File infoFile;
    private final File lockFile;
    private String appVersion;
    private String uuid;
    /**
     * Chosen once by randomValue(1, 10) when the file is first created, and kept across app
     * upgrades; checkGray compares a caller's group against it.
     */
    private Integer grayValue;
    private Integer patchVersion;
    private String abi;
    private String patchMd5;
    private Integer crashTimes;
    private Integer retryTimes;
    private static String TAG = "Tinker.VersionInfo";
    private static String infoFileName = "version.info";
    private static String lockFileName = "version.lock";
    private static final String appKey = "app";
    private static final String uuidKey = "uuid";
    private static final String grayKey = "gray";
    private static final String versionKey = "version";
    private static final String md5Key = "md5";
    private static final String crashKey = "crash";
    private static final String retryKey = "retry";
    private static final String abiKey = "abi";
    /**
     * Set by init and replaced by reset; getInstance reads it.
     */
    private static VersionInfo instance;

    /**
     * Throws until init has run, so init must come before any other use.
     */
    public static VersionInfo getInstance() {
        if (instance == null) {
            throw new RuntimeException("Please invoke init VersionInfo first");
        } else {
            return instance;
        }
    }

    /**
     * Allowed once; a second call throws instead of replacing the instance. reset is the only way
     * to rebuild it.
     */
    public static VersionInfo init(Context context) {
        if (instance == null) {
            instance = new VersionInfo(context, PatchUtils.getAppVersion(context));
            return instance;
        } else {
            throw new RuntimeException("version info is already init");
        }
    }

    private VersionInfo(Context context, String packageVersion) {
        this.infoFile = new File(PatchUtils.getVersionDir(context), infoFileName);
        this.lockFile = new File(PatchUtils.getVersionDir(context), lockFileName);
        // Fields stay null if the file is missing, empty or unreadable, and the check below treats
        // that as missing info.
        this.readVersionInfo();
        // Missing or incomplete info starts over; a new app version keeps uuid and gray value but drops the patch
        if (!this.infoFile.exists() || this.uuid == null || this.appVersion == null || this.grayValue == null || this.patchVersion == null) {
            // Fresh state gets patch version 0, an empty md5, zeroed counters and a gray value
            // from 1 to 10.
            this.updateVersionInfo(packageVersion, UUID.randomUUID().toString(), TinkerHelper.getAbi(context), 0, "", randomValue(1, 10), 0, 0);
        } else if (!packageVersion.equals(this.appVersion)) {
            this.updateVersionInfo(packageVersion, this.uuid, TinkerHelper.getAbi(context), 0, "", this.grayValue, 0, 0);
        }

    }

    /**
     * Crash and retry counts carry over only when the md5 matches the stored one. For example,
     * with stored md5 "a" and 2 crashes, updatePatch(5, "a") keeps 2, while updatePatch(5, "b")
     * writes 0 for both.
     */
    public final void updatePatch(Integer patchVersion, String patchMd5) {
        int currentCrashTimes = 0;
        int currentRetryTimes = 0;
        if (getPatchMd5().equals(patchMd5)) {
            currentCrashTimes = getCrashTimes();
            currentRetryTimes = getRetryTimes();
        }

        this.updateVersionInfo(this.getAppVersion(), this.uuid, this.getAbi(), patchVersion, patchMd5, this.grayValue, currentCrashTimes, currentRetryTimes);
    }

    /**
     * The counter moves only for the patch currently recorded; a different md5 is logged and
     * nothing is written.
     */
    public final void increaseCrashTimes(String patchMd5) {
        if (!this.getPatchMd5().equals(patchMd5)) {
            TinkerLog.w(TAG, "increaseCrashTimes fail, current PatchMd5: %s, try increase md5: %s", this.getPatchMd5(), patchMd5);
        } else {
            this.updateVersionInfo(this.getAppVersion(), this.uuid, this.getAbi(), this.getPatchVersion(), patchMd5, this.grayValue, this.getCrashTimes() + 1, this.getRetryTimes());
        }

    }

    /**
     * Clears the crash count only; the retry count and all other values are rewritten unchanged.
     */
    public final void resetCrashTimes() {
        this.updateVersionInfo(this.getAppVersion(), this.uuid, this.getAbi(), this.getPatchVersion(), this.getPatchMd5(), this.grayValue, 0, this.getRetryTimes());
    }

    public final void increaseRetryTimes(String patchMd5) {
        if (!this.getPatchMd5().equals(patchMd5)) {
            TinkerLog.w(TAG, "increaseRetryTimes fail, current PatchMd5: %s, try increase md5: %s", this.getPatchMd5(), patchMd5);
        } else {
            this.updateVersionInfo(this.getAppVersion(), this.uuid, this.getAbi(), this.getPatchVersion(), patchMd5, this.grayValue, this.getCrashTimes(), this.getRetryTimes() + 1);
        }

    }

    /**
     * A null group always passes. Otherwise the group must be at least the stored gray value: with
     * gray value 3, group 5 passes and group 2 fails.
     */
    public final boolean checkGray(Integer userGrayGroup) {
        boolean result = userGrayGroup == null || userGrayGroup >= this.grayValue;
        TinkerLog.i(TAG, "GrayGroupCheck: %b, gray value:%d and my gray value is %d", new Object[]{result, userGrayGroup, this.grayValue});
        return result;
    }

    /**
     * Any change of app version counts as newer, whatever the patch version. With the same app
     * version the patch version must be strictly greater: with stored 3, 4 passes and 3 fails.
     */
    public final boolean checkVersion(Integer patchVersion, String appVersion) {
        boolean result = false;
        if (!appVersion.equals(this.appVersion)) {
            result = true;
            TinkerLog.i(TAG, "VersionCheck: appVersion from %s to %s", this.appVersion, appVersion);
        } else {
            Integer currentVersion = this.getPatchVersion();
            if (patchVersion > currentVersion) {
                result = true;
                TinkerLog.i(TAG, "VersionCheck: patchVersion from %s to %s", currentVersion, patchVersion);
            } else {
                TinkerLog.i(TAG, "VersionCheck: target version %d is not latest. current version is %d", patchVersion, currentVersion);
            }
        }

        return result;
    }

    /**
     * The getters below map a null field, meaning the key was absent or never loaded, to a
     * default: 0, "" or "unknown". getUuid and getGrayValue return the raw field.
     */
    public final Integer getPatchVersion() {
        return this.patchVersion == null ? 0 : this.patchVersion;
    }

    public final String getAbi() {
        return this.abi == null ? "unknown" : this.abi;
    }

    public final Integer getCrashTimes() {
        return this.crashTimes == null ? 0 : this.crashTimes;
    }

    public final Integer getRetryTimes() {
        return this.retryTimes == null ? 0 : this.retryTimes;
    }

    public final String getPatchMd5() {
        return this.patchMd5 == null ? "" : this.patchMd5;
    }

    public final String getAppVersion() {
        return this.appVersion == null ? "" : this.appVersion;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final Integer getGrayValue() {
        return this.grayValue;
    }

    /**
     * Returns a value from `from` to `from + to - 1`. For (1, 10), nextInt(10) gives 0 to 9, so
     * the result is 1 to 10.
     */
    private static int randomValue(int from, int to) {
        Random random = new Random();
        return random.nextInt(to) + from;
    }

    private void readVersionInfo() {
        // A missing or zero-length file is skipped without taking the lock.
        if (!this.infoFile.exists() || this.infoFile.length() == 0L) {
            return;
        }

        ShareFileLockHelper fileLock = null;

        try {
            // The lock is held for the whole read, so the load does not interleave with a write
            // made under the same lock.
            fileLock = ShareFileLockHelper.getFileLock(lockFile);
            Properties properties = new Properties();
            FileInputStream input = null;

            try {
                input = new FileInputStream(this.infoFile);
                properties.load(input);
                this.uuid = properties.getProperty(uuidKey);
                this.appVersion = properties.getProperty(appKey);
                this.abi = properties.getProperty(abiKey);
                this.grayValue = PatchUtils.parseInteger(properties.getProperty(grayKey));
                this.patchVersion = PatchUtils.parseInteger(properties.getProperty(versionKey));
                this.patchMd5 = properties.getProperty(md5Key);
                this.crashTimes = PatchUtils.parseInteger(properties.getProperty(crashKey));
                this.retryTimes = PatchUtils.parseInteger(properties.getProperty(retryKey));
                TinkerLog.i(TAG, "readVersionInfo file path:" + this.infoFile.getAbsolutePath() + ", appVersion: " + this.appVersion + ", uuid:" + this.uuid + ", abi:" + this.abi + ", patchVersion:" + this.patchVersion + ", patchMd5:" + this.patchMd5 + ", grayValue:" + this.grayValue + ", crashTimes:" + this.crashTimes + ", retryTimes:" + this.retryTimes);
            } catch (IOException e) {
                TinkerLog.printErrStackTrace(TAG, e, "readVersionInfo exception:");
            } finally {
                SharePatchFileUtil.closeQuietly(input);
            }
        } catch (Exception e) {
            TinkerLog.printErrStackTrace(TAG, e, "readVersionInfo fail:");
        } finally {
            // The lock is released whether the read succeeded or not.
            if (fileLock != null) {
                try {
                    fileLock.close();
                } catch (IOException e) {
                    TinkerLog.printErrStackTrace(TAG, e, "releaseInfoLock error");
                }
            }

        }
    }

    /**
     * Rewrites the whole file from the eight arguments, so every caller passes every value, even
     * unchanged ones. A failed store is only logged, and the fields are assigned afterwards
     * anyway. The fields are skipped only when the directory cannot be made or the lock step
     * throws.
     */
    public final void updateVersionInfo(String version, String uuid, String abi, int patchVersion, String patchMd5, int grayValue, int crashTimes, int retryTimes) {
        TinkerLog.i(TAG, "updateVersionInfo file path:" + this.infoFile.getAbsolutePath() + ", appVersion: " + version + ", uuid:" + uuid + ", abi:" + abi + ", patchVersion:" + patchVersion + ", patchMd5:" + patchMd5 + ", grayValue:" + grayValue + ", crashTimes:" + crashTimes + ", retryTimes:" + retryTimes);
        File parent = this.infoFile.getParentFile();
        // If the directory is absent and cannot be created, nothing is written and the fields keep
        // their old values.
        if (!parent.exists() && !parent.mkdirs()) {
            TinkerLog.e(TAG, "make mkdirs error: " + parent.getAbsolutePath());
        } else {
            ShareFileLockHelper fileLock = null;

            try {
                fileLock = ShareFileLockHelper.getFileLock(this.lockFile);
                Properties properties = new Properties();
                properties.put(versionKey, String.valueOf(patchVersion));
                properties.put(md5Key, patchMd5);
                properties.put(abiKey, abi);
                properties.put(grayKey, String.valueOf(grayValue));
                properties.put(appKey, version);
                properties.put(uuidKey, uuid);
                properties.put(crashKey, String.valueOf(crashTimes));
                properties.put(retryKey, String.valueOf(retryTimes));
                FileOutputStream outputStream = null;

                try {
                    // Opened with append false, so the previous contents are replaced rather than
                    // extended.
                    outputStream = new FileOutputStream(this.infoFile, false);
                    // getPatchVersion still returns the old value here because the fields are
                    // assigned after the store, so the header records old and new versions.
                    properties.store(outputStream, "from old version:" + this.getPatchVersion() + " to new version:" + patchVersion);
                } catch (Exception e) {
                    TinkerLog.e(TAG, "updateVersionInfo exception: %s", e.getMessage());
                } finally {
                    SharePatchFileUtil.closeQuietly(outputStream);
                }

                // Updated only after the write attempt, so the in-memory values describe what was
                // just written.
                this.appVersion = version;
                this.patchVersion = patchVersion;
                this.abi = abi;
                this.grayValue = grayValue;
                this.uuid = uuid;
                this.patchMd5 = patchMd5;
                this.crashTimes = crashTimes;
                this.retryTimes = retryTimes;
            } catch (Exception e) {
                TinkerLog.e(TAG, "updateVersionInfo fail %s", e.getMessage());
            } finally {
                if (fileLock != null) {
                    try {
                        fileLock.close();
                    } catch (IOException e) {
                        TinkerLog.printErrStackTrace(TAG, e, "releaseInfoLock error");
                    }
                }

            }

        }
    }

    /**
     * Deletes the whole version directory, then builds a new instance. That instance finds no
     * file, so it gets a new uuid and gray value. Unlike init, this replaces an existing instance.
     * Returns only whether the delete succeeded.
     */
    public static boolean reset(Context context) {
        boolean result = SharePatchFileUtil.deleteDir(PatchUtils.getVersionDir(context));
        instance = new VersionInfo(context, PatchUtils.getAppVersion(context));
        return result;
    }
}
