/*
 * Re-encodes a batch of photo files as smaller JPEGs off the main thread. CompressPhoto starts a
 * CompressTask whose doInBackground walks the input paths in order, decodes each one downsampled
 * through getBitmap, writes it through SaveBitmap and appends each new path to the shared
 * fileList. onPostExecute then hands that list to the caller's callback on the main thread. A
 * photo that fails to decode or save is skipped, so the result can be shorter than the input and
 * positions need not match.
 */
package com.zalteno.wuliu.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CompressPhotoUtils {

    /**
     * Written during doInBackground and read afterwards in onPostExecute; nothing clears it, so a
     * second CompressPhoto call on the same instance also reports the earlier paths.
     */
    private List<String> fileList = new ArrayList<>();
    private Context context;

    /**
     * Writes the bitmap as a quality-90 JPEG under mnt/sdcard/dcwa and returns the path. On a
     * write error the exception is swallowed and null is returned.
     */
    private static String SaveBitmap(Bitmap mBitmap,int ii) {
        String photo_url = null;
        File filePic = new File("mnt/sdcard/dcwa/");
        if (!filePic.exists()) {
            filePic.mkdirs();
        }
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmss");
            String date = sDateFormat.format(new java.util.Date());
            // The timestamp has one-second resolution, so the list index is appended to keep names
            // apart within a batch, e.g. the third photo's name ends in -2.jpg.
            photo_url = filePic.getPath() + "/" + date + "-" + ii + ".jpg";
            FileOutputStream fos = new FileOutputStream(photo_url);
            try {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            photo_url = null;
        }
        return photo_url;
    }

    // Decodes the image downsampled so that it roughly fits 1080x1920
    private static Bitmap getBitmap(String filePath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the header, filling outWidth and outHeight without decoding
        // pixels; the flag is cleared so the second call decodes the image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int be = 1;
        if (w > h && w > 1080f) {
            float realWidth = w;
            be = (int) (realWidth / 1080f);
        } else if (w < h && h > 1920f) {
            float realHeight = options.outHeight;
            be = (int) (realHeight / 1920f);
        }
        // This block overrides the first one whenever width exceeds 1080 or height exceeds 1920,
        // so it decides the factor. A 4000x3000 photo gives 3, which BitmapFactory rounds down to
        // the power of two 2, decoding at 2000x1500; 3000x4000 gives 2 and decodes at 1500x2000;
        // anything within 1080x1920 stays at 1.
        if (w > 1080) {
            be = (int) (options.outWidth / 1080f);
        } else if (h > 1920f) {
            be = (int) (options.outHeight / 1920f);
        }

        options.inSampleSize = be;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap;
    }

    public interface CompressCallBack {
        void success(List<String> list);
    }

    public void CompressPhoto(Context context, List<String> list, CompressCallBack callBack) {
        CompressTask task = new CompressTask(context, list, callBack);
        this.context = context;
        task.execute();
    }

    class CompressTask extends AsyncTask<Void, Integer, Integer> {

        private Context context;
        private CompressCallBack callBack;
        private List<String> list;

        CompressTask(Context context, List<String> list, CompressCallBack callBack) {
            this.context = context;
            this.list = list;
            this.callBack = callBack;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    Bitmap mBitmap = CompressPhotoUtils.getBitmap(list.get(i));
                    String photo_uri = CompressPhotoUtils.SaveBitmap(mBitmap,i);
                    if (photo_uri != null) {
                        fileList.add(photo_uri);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer integer) {
            callBack.success(fileList);
        }

    }

}
