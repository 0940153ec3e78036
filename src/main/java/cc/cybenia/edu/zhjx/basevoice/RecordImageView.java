/*
 * Turns an ImageView into a tap-driven record-and-play control. Taps shorter than a second advance
 * recordstatus through 0 (idle), 1 (recording), 2 (ready to play) and 3 (playing), and each change
 * is reported to the status listener. Recording goes through RecordImageViewUtil, while a
 * background ObtainDecibelThread polls volume and elapsed time and posts messages to
 * ShowVolumeHandler. The handler forwards volume readings to the finished-record listener and ends
 * recording after five minutes. finishRecord throws away recordings that are too short or too
 * small and hands kept files to the listener with their length in seconds.
 */
package cc.cybenia.edu.zhjx.basevoice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import cc.cybenia.android.util.SdCardUtil;

public class RecordImageView extends ImageView {
    /*录音最多只能录音5分钟*/
    private static final int MAX_INTERVAL_TIME = 5*60*1000;
    /*录音最少要大于1秒*/
    private static final int MIN_INTERVAL_TIME = 1100;
    /**
     * Set once the five-minute limit has ended a recording, so repeated timeout messages and a
     * later tap do not finish the same recording again; initlization resets it.
     */
    private boolean timeout;
    private ObtainDecibelThread mThread = null;//Excute the recording service thread
    private Handler mVolumeHandler;//volume hander Handler
    private RecordImageViewUtil mAudioUtil;
    private long mStartTime;//the start time of recording the audio record
    private String mAudioFile = null;//save the audio file
    private OnFinishedRecordListener mFinishedListerer = null;//Called after the end of sending a voice interface
    private OnVolumeChangeListener mVolumeListener = null;//Notify activity to update volume interface
    private OnRecordingListener mRecordingListener = null;
    private java.io.File fileDir = null;
    private OnRecordStatusChangeListener onRecordStatusChangeListener;//录音按钮状态改变监听
    private int recordstatus = 0; // 录音状态 0->开始录音，1->结束录音 2->播放 3->结束播放
    private Toast toast = null;//提示

    public void toast(String msg) {
        // One Toast is reused and only its text is replaced. A null or empty message updates the
        // text but shows nothing.
        if(toast == null) {
            toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        if(msg!=null&&!"".equals(msg)) {
            toast.show();
        }
    }

    //Stops recording when a dialog is dismissed
    private final DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {
            stopRecording();
        }

    };

    public RecordImageView(Context context) {
        super(context);
        init();
    }

    public RecordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A Handler built this way binds to the looper of the thread that constructs the view, so
        // messages from the polling thread are handled there.
        mVolumeHandler = new ShowVolumeHandler(this);
        mAudioUtil = new RecordImageViewUtil(getContext());
        // Recordings go into a fixed folder under the external SD card path, which is created if
        // missing.
        fileDir = new java.io.File(SdCardUtil.getExternalSdCardPath(getContext()) + "/cybenia/zkjx/myRecorder");
        // 文件夹不存在，则创建它
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    public void setOnRecordStatusChangeListener(OnRecordStatusChangeListener onRecordStatusChangeListener) {
        this.onRecordStatusChangeListener = onRecordStatusChangeListener;
    }

    public void setOnRecordingListener(OnRecordingListener recordingListener) {
        this.mRecordingListener = recordingListener;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        mFinishedListerer = listener;
    }

    public void setOnVolumeChangeListener(OnVolumeChangeListener listener) {
        mVolumeListener = listener;
    }

    public void setOnPlayListener(RecordImageViewUtil.OnPlayListener onPlayListener) {
        mAudioUtil.setOnPlayListener(onPlayListener);
    }
    public void startPlay(String url) {
        mAudioUtil.startPlay(url);
    }
    public boolean getIsPlaying() {
        return mAudioUtil.mIsPlaying;
    }
    public boolean getIsRecording() {
        return mAudioUtil.mIsRecording;
    }
    private long startTime;

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = System.currentTimeMillis();

                break;
            case MotionEvent.ACTION_UP:
                // Only a press released within 1000 ms counts as a tap; longer presses do nothing
                // and are still consumed, because the method returns true.
                if((System.currentTimeMillis() - startTime)<1000) {
                    switch (recordstatus) {
                        case 0:
                            //开始录音
                            initlization();
                            recordstatus = 1 ;
                            if(onRecordStatusChangeListener!=null){
                                onRecordStatusChangeListener.recordStatusChange(recordstatus);
                            }
                            break;
                        case 1:
                            // 停止录音
                            if(!timeout) {
                                finishRecord();
                            }
                            // finishRecord may have reset recordstatus to 0 for a short or tiny
                            // recording, so that reset must not be overwritten with 2.
                            if(recordstatus!=0) {
                                recordstatus=2;
                                if (onRecordStatusChangeListener != null) {
                                    onRecordStatusChangeListener.recordStatusChange(recordstatus);
                                }
                            }
                            break;
                        case 2:
                            // 开始播放
                            startPlay(mAudioFile);
                            recordstatus = 3;
                            if(onRecordStatusChangeListener!=null){
                                onRecordStatusChangeListener.recordStatusChange(recordstatus);
                            }
                            break;
                        case 3:
                            // 开始播放
                            startPlay(mAudioFile);
                            // Returns to 2 so the following tap calls startPlay on the same file
                            // again.
                            recordstatus = 2;
                            if(onRecordStatusChangeListener!=null){
                                onRecordStatusChangeListener.recordStatusChange(recordstatus);
                            }
                            break;
                    }
                }
                // Clears the press time so the next ACTION_UP is measured from a new ACTION_DOWN.
                startTime = 0;
                break;
            default:
                break;
        }
        return true;
    }
    public void resetPlay() {
        // Moves the control back to ready-to-play, so the next tap plays mAudioFile.
        recordstatus = 2;
        if(onRecordStatusChangeListener!=null){
            onRecordStatusChangeListener.recordStatusChange(recordstatus);
        }
    }

    private void initlization(){
        mStartTime = System.currentTimeMillis();
        // The file is named after the start time in milliseconds, so each recording gets its own
        // path in fileDir.
        mAudioFile = fileDir.getAbsolutePath() + "/" + mStartTime + ".mp3";
        timeout = false;
        startRecording();
    }

    private void finishRecord() {
        stopRecording();

        // Recordings under 1100 ms are deleted and the state goes back to idle; because a tap must
        // be under 1000 ms, two quick taps can trigger this.
        if (System.currentTimeMillis() - mStartTime < MIN_INTERVAL_TIME){
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();

            new java.io.File(mAudioFile).delete();
            recordstatus=0;
            if(onRecordStatusChangeListener!=null){
                onRecordStatusChangeListener.recordStatusChange(recordstatus);
            }
            return;
        }

        if(mAudioFile!=null) {
            java.io.File file = new java.io.File(mAudioFile);
            // A file under 1000 bytes is treated as empty and deleted, and the state goes back to
            // idle.
            if (file.length() < 1000) {
                file.delete();
                recordstatus=0;
                if(onRecordStatusChangeListener!=null){
                    onRecordStatusChangeListener.recordStatusChange(recordstatus);
                }
                return;
            }
        }


        // The length is whole seconds by integer division; 2500 ms reports 2.
        if (mFinishedListerer != null)
            mFinishedListerer.onFinishedRecord(mAudioFile, (int) ((System.currentTimeMillis() - mStartTime) / 1000));
    }

    /**
     * Stops recording and deletes the recorded file
     */
    public void cancelRecord() {
        // Unlike finishRecord, this does not change recordstatus.
        stopRecording();
        if (mAudioFile != null)
            new java.io.File(mAudioFile).delete();
        if (mFinishedListerer != null)
            mFinishedListerer.onCancleRecord();
    }

    private void startRecording() {
        mAudioUtil.setAudioPath(mAudioFile);
        mAudioUtil.recordAudio();
        //start excuting recording service
        mThread = new ObtainDecibelThread();
        mThread.start();
    }

    private void stopRecording() {
        // The thread is nulled after exit so the next startRecording creates a new one instead of
        // reusing a finished thread.
        if (mThread != null) {
            mThread.exit();
            mThread = null;
        }
        if (mAudioUtil != null)
            mAudioUtil.stopRecord();
    }

    
    /**
     * Get the sound of the volume value
     */
    public int getVol() {
        return mAudioUtil == null?0:mAudioUtil.getVolumn();
    }

    private class ObtainDecibelThread extends Thread {

        /**
         * Volatile so that exit, called on the UI thread, is seen by the polling loop.
         */
        private volatile boolean running = true;

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // Polls about every 300 ms; an interrupt is only printed and the loop goes on.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //控制录音时长
                if(System.currentTimeMillis()-mStartTime >= MAX_INTERVAL_TIME){
                    // Once five minutes (300000 ms) have passed, this is posted on every poll
                    // until the thread exits; the handler acts only on the first one because of
                    // the timeout flag.
                    mVolumeHandler.sendEmptyMessage((int)-1);
                    }

                if (mAudioUtil == null||!running)
                    break;
                //录音时，获取音量
                int x = mAudioUtil.getVolumn();
                // Only positive readings are posted, so a volume value never clashes with the -1
                // timeout code.
                if (x > 0) {
                    mVolumeHandler.sendEmptyMessage((int) x);
                }
            }
        }
    }


    //Called when recording finishes, is cancelled or times out
    public interface OnFinishedRecordListener {
        public void onFinishedRecord(String audioPath, int recordTime);

        public void onCancleRecord();

        public void recordingSoundChange(int i);

        public void timeOut();
    }

    public void setmAudioFile(String path){
        // With recordstatus set to 2, the next tap plays this path instead of a new recording.
        this.mAudioFile = path;
    }

    public interface OnRecordingListener {
        public void recording();

        public void finishRecording();
    }

    public void setRecordstatus(int recordstatus) {
        this.recordstatus = recordstatus;
    }

    public int getRecordstatus() {
        return recordstatus;
    }

    // Volume size changes call
    public interface OnVolumeChangeListener {
        public void onVolumeChange(Dialog dialog, int volume);
    }

    class ShowVolumeHandler extends Handler {

        private RecordImageView outerButton;

        public ShowVolumeHandler(RecordImageView outerButton) {
            this.outerButton = outerButton;
        }

        @Override
        public void handleMessage(Message msg) {
            // On timeout, finishRecord stops the thread and checks the file. The switch to state 2
            // and the timeOut callback happen only when a finished-record listener is set;
            // otherwise recordstatus stays at 1.
            if(msg.what==-1){
                if(!timeout) {
                    timeout = true;
                    outerButton.finishRecord();
                    if (mFinishedListerer != null) {
                        recordstatus=2;
                        if (RecordImageView.this.onRecordStatusChangeListener != null) {
                            RecordImageView.this.onRecordStatusChangeListener.recordStatusChange(recordstatus);
                        }
                        mFinishedListerer.timeOut();
                    }
                }
                return;
            }
            if(mFinishedListerer != null){
                // Any other message carries a positive volume reading in what.
                mFinishedListerer.recordingSoundChange(msg.what);
            }
        }
    }


    public interface OnRecordStatusChangeListener {
        // 录音按钮状态改变监听
        public void recordStatusChange(int status);
        }

}
