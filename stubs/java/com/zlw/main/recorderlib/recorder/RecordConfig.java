// Stand-in for ZlwAudioRecorder's RecordConfig: the recording format and encoding setting.
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {
    private RecordFormat format = RecordFormat.MP3;
    private int encodingConfig;

    public RecordConfig setFormat(RecordFormat format) {
        this.format = format;
        return this;
    }

    public RecordConfig setEncodingConfig(int encodingConfig) {
        this.encodingConfig = encodingConfig;
        return this;
    }

    public enum RecordFormat {
        MP3
    }
}
