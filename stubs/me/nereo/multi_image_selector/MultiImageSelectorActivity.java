// Stand-in for me.nereo.multi_image_selector's picker screen: it has no screen of its own but
// opens the system picker for images (and, when asked, the camera), turns what comes back into
// file paths (copying content into the app's cache dir when there is no file path) and finishes
// with the earlier paths plus the new ones, at most EXTRA_SELECT_COUNT, in EXTRA_RESULT.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SELECT_MULTI = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    /** Where a photo taken with the camera is stored; the cache dir when not given. */
    public static final String EXTRA_CAMERA_DIR = "camera_dir";
    /** The result: an ArrayList<String> of image paths. */
    public static final String EXTRA_RESULT = "select_result";

    private static final int REQUEST_PICK = 1;

    private final ArrayList<String> result = new ArrayList<>();
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        max = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        ArrayList<String> origin = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (origin != null) {
            result.addAll(origin);
        }
        if (savedInstanceState != null) {
            return;
        }
        if (result.size() >= max) {
            finishWithResult();
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (intent.getBooleanExtra(EXTRA_SELECT_MULTI, false) && max - result.size() > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
            Intent chooser = Intent.createChooser(pick, null);
            // The camera intent carries no output file, so the camera app hands back only a small
            // preview Bitmap in the "data" extra, which save() keeps as a JPEG at quality 90. The
            // library's own selector instead gives the camera a file to write the full-size photo
            // into.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
            pick = chooser;
        }
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            for (Uri uri : uris(data)) {
                if (result.size() < max) {
                    result.add(path(uri));
                }
            }
            Object thumbnail = data.getExtras() != null ? data.getExtras().get("data") : null;
            if (thumbnail instanceof Bitmap && result.size() < max) {
                result.add(save((Bitmap) thumbnail));
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        finishWithResult();
    }

    private void finishWithResult() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
        finish();
    }

    private static List<Uri> uris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** The file path of uri: its own, the media store's, or a copy in the cache dir. */
    private String path(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // no data column: copy the content below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        File out = newFile(new File(getCacheDir(), "picked"));
        OutputStream stream = new FileOutputStream(out);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                stream.write(buffer, 0, n);
            }
        } finally {
            stream.close();
            in.close();
        }
        return out.getPath();
    }

    private String save(Bitmap bitmap) throws IOException {
        String dir = getIntent().getStringExtra(EXTRA_CAMERA_DIR);
        File out = newFile(dir != null ? new File(dir) : new File(getCacheDir(), "camera"));
        OutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } finally {
            stream.close();
        }
        return out.getPath();
    }

    private File newFile(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new File(dir, System.currentTimeMillis() + "_" + result.size() + ".jpg");
    }
}
