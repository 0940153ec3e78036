// Stand-in for ZlwAudioRecorder's RecordManager: records the microphone with MediaRecorder (AAC) into the given file.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.MediaRecorder;

import com.zlw.main.recorderlib.recorder.RecordConfig;

import java.io.File;
import java.io.IOException;

public class RecordManager {
    private static RecordManager instance;
    private RecordConfig config = new RecordConfig();
    private String recordDir;
    private MediaRecorder recorder;

    public static synchronized RecordManager getInstance() {
        if (instance == null) instance = new RecordManager();
        return instance;
    }

    /** Nothing to set up for MediaRecorder. */
    public void init(Application application, boolean showLog) {
    }

    public RecordConfig getRecordConfig() {
        return config;
    }

    public void changeRecordConfig(RecordConfig config) {
        this.config = config;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        config.setFormat(format);
    }

    /**
     * start ignores this directory and writes to the path it is given.
     */
    public void changeRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    /** Starts recording into path, stopping any recording still running. */
    public synchronized void start(String path) throws IOException {
        stop();
        File parent = new File(path).getParentFile();
        if (parent != null) parent.mkdirs();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // Always AAC in MPEG-4, whatever the config's format, whereas the library writes MP3 for
        // RecordFormat.MP3.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(path);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            throw e;
        }
    }

    public synchronized void stop() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } finally {
            recorder.release();
            recorder = null;
        }
    }
}
