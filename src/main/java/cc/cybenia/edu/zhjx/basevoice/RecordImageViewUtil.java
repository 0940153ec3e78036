/*
 * Records MP3 audio through RecordManager and plays a file back through MediaPlayer, with public
 * flags telling callers which is active. setAudioPath must come first, because recordAudio
 * configures the recorder with that directory and then starts it, and stopRecord ends it.
 * startPlay toggles: a call while idle opens and starts a player, and a call while playing stops
 * and releases it. Natural completion does the same cleanup, and an optional OnPlayListener hears
 * both start and stop.
 */
package cc.cybenia.edu.zhjx.basevoice;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.Toast;

import cc.cybenia.edu.zhjx.common.MyApplication;

import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;

public class RecordImageViewUtil {
    /*录音器*/
    final RecordManager recordManager = RecordManager.getInstance();
    /**
     * Used only to show the toast when startPlay gets an empty path.
     */
    private Context context;

    /*录音文件保存路径*/
    private String mAudioPath;

    /*是否正在播放录音*/
    public boolean mIsPlaying = false;

    /*是否正在录音中*/
    public boolean mIsRecording = false;



    /**
     * Non-null only between a successful start in startPlay and its release, whether by completion
     * or by a second startPlay call.
     */
    private MediaPlayer mPlayer;

    private OnPlayListener listener;

    public RecordImageViewUtil(Context context) {
        this.context = context;

    }

    /**
     * 初始化录音器
     */
    private void initRecorder()
    {
        // Reads mAudioPath for the output directory, so setAudioPath must already have been
        // called, or the path is null.
        recordManager.init(MyApplication.getInstance(), true);
        recordManager.changeRecordConfig(recordManager.getRecordConfig().
                setEncodingConfig(3));
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3);
        recordManager.changeRecordDir(mAudioPath);

        mIsRecording = true;
    }

    /**
     * 设置录音文件存储路径
     * @param audioPath
     */
    public void setAudioPath(String audioPath)
    {
        mAudioPath = audioPath;
    }

    /**
     * 录音
     */
    public void recordAudio()
    {
        initRecorder();
        try {
            recordManager.start(mAudioPath);
        }
        catch (Exception e)
        {
            // A failure to start is only printed; the caller gets no exception and no result to
            // check.
            e.printStackTrace();
        }
    }

    public interface OnPlayListener
    {
        void starPlay();
        void stopPlay();
    }
    public void setOnPlayListener(OnPlayListener listener)
    {
        // Holds a single listener, and a new call replaces the old one; null silences both
        // callbacks, since each call site checks for null.
        this.listener = listener;
    }

    /**
     * 停止录音
     */
    public void stopRecord()
    {
        if (recordManager!=null)
        {
            try {
                recordManager.stop();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {

                // In finally, so the flag clears even when stop throws.
                mIsRecording = false;
            }

        }

    }

    /**
     * 开始播放；正在播放时再次调用则停止播放
     * @param mPlayAudioPath
     */
    public void startPlay(String mPlayAudioPath){

        // The path argument matters only on this branch; while playing, any path just stops the
        // current playback.
        if(!mIsPlaying)
        {
            if (!TextUtils.isEmpty(mPlayAudioPath))
            {
                mPlayer = new MediaPlayer();
                try
                {
                    mPlayer.setDataSource(mPlayAudioPath);
                    mPlayer.prepare();
                    mPlayer.start();
                    if (listener!=null)
                    {
                        listener.starPlay();
                    }

                    mIsPlaying = true;

                    // Runs the same cleanup as the stop branch below, so either way mPlayer ends
                    // null and mIsPlaying false.
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (listener!=null)
                            {
                                listener.stopPlay();
                            }

                            mp.release();
                            mPlayer = null;

                            mIsPlaying = false;
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(context,"播放失败",Toast.LENGTH_SHORT).show();
            }

        }
        else
        {
            if(mPlayer != null)
            {
                if (listener!=null)
                {
                    listener.stopPlay();
                }

                mPlayer.release();
                mPlayer = null;

                mIsPlaying = false;
            }
        }

    }


    /**
     * 固定返回音量等级 3
     */
    public int getVolumn() {

        return 3;
    }

}
