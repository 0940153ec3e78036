package cc.cybenia.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Singleton bean, so cameraPath is shared: a second startCamera before the first result replaces
 * the path the first caller will read.
 */
@EBean(scope = EBean.Scope.Singleton)
public class PictureUtil {

    @Bean
    AndroidUtil util;
    @RootContext
    Context context;

    /** Target file of the last startCamera. */
    private String cameraPath;

    /** Shows the local image at path, sampled down to the activity's screen width. */
    @UiThread
    public void scaleLoad(ImageView imageView, String path, Activity activity) {
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        Bitmap bm = decode(path, w, activity.getResources().getDisplayMetrics().heightPixels);
        if (bm != null) {
            imageView.setImageBitmap(bm);
        }
    }

    /** Adds the image file at path to the system gallery. */
    @UiThread
    void saveImage(String path, String fileName) {
        String uri = null;
        try {
            // insertImage copies the file into the gallery and returns null on failure; the local
            // file stays in dir() either way.
            uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), path, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        util.toast(uri != null ? "图片已保存到相册" : "保存图片失败", -1);
    }

    /** Downloads the image at url and adds it to the gallery. */
    @Background
    public void saveImageToGallery(String url) {
        File file = new File(dir(), "save_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            util.toast("保存图片失败", -1);
            return;
        }
        // saveImage is @UiThread, so this call is posted to the main thread after the download
        // done here in the background.
        saveImage(file.getPath(), file.getName());
    }

    /** Path of the photo taken after startCamera, or null when cancelled. */
    public String getCameraPicPath(int resultCode, Intent data) {
        // data is not read: with EXTRA_OUTPUT the camera writes straight to the file at
        // cameraPath.
        return resultCode == Activity.RESULT_OK ? cameraPath : null;
    }

    /** Copies the picked image to a local file and returns its path, or null. */
    public String getSelectPhoto(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        // The picked URI may be a content URI with no file path, so its bytes are copied to a file
        // the app owns.
        File file = new File(dir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null when the provider has no data for the URI.
            if (in == null) {
                return null;
            }
            copy(in, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Starts the camera writing to a new file in the app's picture dir (shared through the FileProvider). */
    public void startCamera(Activity activity, int requestCode) {
        File file = new File(dir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        cameraPath = file.getPath();
        // The authority must match a FileProvider in the manifest whose paths cover dir(), its
        // internal fallback included, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write through the content URI without any storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Camera without storage permission: the app's own dir needs none, so as startCamera. */
    public void startCamera1(Activity activity, int requestCode) {
        startCamera(activity, requestCode);
    }

    public void startPhotoList(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Writes a JPEG copy of path fitted in width x height, lowering quality until it is at most
     * maxBytes. Returns the copy's path; the file is missing when the conversion failed.
     */
    public String transImage(String path, int width, int height, int quality, int maxBytes) {
        // Named from the source path's hash, so converting the same path again overwrites the same
        // copy.
        File out = new File(dir(), "trans_" + Integer.toHexString(path.hashCode()) + ".jpg");
        // Deleted first so a copy left by an earlier run can't pass for a successful conversion.
        out.delete();
        Bitmap bm = decode(path, width, height);
        if (bm == null) {
            return out.getPath();
        }
        // Never enlarges, as scale is capped at 1. Example: 2000x1000 into 800x800 gives min(0.4,
        // 0.8) = 0.4, so 800x400.
        float scale = Math.min(1f, Math.min((float) width / bm.getWidth(), (float) height / bm.getHeight()));
        if (scale < 1f) {
            // max(1, ...) keeps a very thin image from rounding to a zero size, which
            // createScaledBitmap rejects.
            bm = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
                    Math.max(1, Math.round(bm.getHeight() * scale)), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Lowers quality by 10 while too large: from 85 it tries 75, 65, ... 15, then 5 and stops,
        // so the result can still exceed maxBytes.
        while (bytes.size() > maxBytes && quality > 10) {
            quality -= 10;
            bytes.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        } catch (IOException e) {
            e.printStackTrace();
            out.delete();
        }
        return out.getPath();
    }

    /** As transImage, but null for a null path or a failed conversion. */
    public String transImage1(String path, int width, int height, int quality, int maxBytes) {
        if (path == null) {
            return null;
        }
        String out = transImage(path, width, height, quality, maxBytes);
        return new File(out).exists() ? out : null;
    }

    private File dir() {
        // Null when external storage is unavailable; app-specific dirs need no storage permission.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir;
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels; a non-positive size means
        // the file is missing or not an image.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return null;
        }
        o.inSampleSize = 1;
        // Doubles the sample size while the halved image still covers the target in both
        // dimensions. Example: 4000x3000 into 1000x700 stops at 4 and decodes 1000x750.
        while (o.outWidth / (o.inSampleSize * 2) >= width && o.outHeight / (o.inSampleSize * 2) >= height) {
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

}
