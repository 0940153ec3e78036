/*
 * Process-wide singleton that shows one message in an AlertDialog pinned to the top of the screen
 * at full width, and later dismisses it. The public string fields hold Chinese texts that explain
 * why camera, microphone, storage, phone-call or cache-clearing permission is needed. Callers can
 * pass these to createDialog.
 */
package cc.cybenia.android.util;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public class PermissionDialogUtils {

    /**
     * Holds only the last dialog created; a new createDialog replaces the reference without
     * dismissing the earlier dialog, so dialogDismiss can close only the latest one.
     */
    private AlertDialog dialog;

    /**
     * volatile together with the second null check inside the lock means a thread never gets a
     * partly built instance.
     */
    private static volatile PermissionDialogUtils instance;

    private PermissionDialogUtils() {
    }

    public static PermissionDialogUtils getInstance() {
        if (instance == null) {
            synchronized (PermissionDialogUtils.class) {
                if (instance == null) {
                    instance = new PermissionDialogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * context must be able to host a window, such as an Activity; the dialog is shown at once.
     */
    public void createDialog(Context context, String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        dialog = builder.create();
        // The window exists once create() returns, and its gravity and size are changed before
        // show() so the first display already uses them.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.TOP;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        dialog.show();
    }

    public void dialogDismiss() {
        // Can be called before createDialog or after a dismiss; any exception from dismissing is
        // swallowed.
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * These fields are public and not final, so any caller can change the text for every other
     * user of the singleton.
     */
    public String saoyisao = "为了提供更好的用户体验，我们的应用需要访问您的设备相机以实现扫一扫功能。通过扫一扫，您将能够快速、准确地识别二维码或条形码，获取相关信息或进行相关操作";
    public String carmera = "我们非常需要获取您的相机权限，以便更好地为您提供服务。获取相机权限后，我们将能够使用您的设备摄像头进行拍照、录像或其他相关操作，以便更好地了解您的需求和问题，并为您提供更准确、更及时的解决方案";
    public String voice = "我们需要获取您的录音权限并上传录音，以便更好地为您提供服务。获取录音权限后，我们将能够记录您的语音消息，并将录音数据上传到我们的服务器";
    public String file = "我们需要获取您的存储权限并上传文件，以便更好地为您提供服务。获取存储权限后，我们将能够将文件存储在您的设备或云端中，以便您随时随地查找文件。";
    public String fileandVoice = "我们需要获取您的录音权限以及存储权限上传录音或重新编辑录音，以便更好地为您提供服务。获取录音权限及存储权限后，我们将能够记录您的语音消息，并将录音数据上传到我们的服务器";
    public String callphone = "我们的应用需要拨打电话功能，以便在用户请求或应用自动执行时，能够直接拨打指定的电话号码";
    public String clearfile = "为了清除缓存，我们需要获取文件存储权限。这是为了确保应用正常运行和提升性能。请放心，我们不会使用这些权限来访问您其他文件或数据。感谢您的理解与支持！";
    public String carmeraandVoice = "我们需要获取您的相机权限以及存储权限上传图片，以便更好地为您提供服务。获取相机权限及存储权限后，我们将能够记录您的图片消息，并将图片数据上传到我们的服务器";

}
