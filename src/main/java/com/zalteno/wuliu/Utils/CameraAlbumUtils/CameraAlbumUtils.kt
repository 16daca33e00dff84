/*
 * Opens the system gallery, camera and crop screens from a BaseActivity and turns their results
 * into Files. album and camera store the activity in ac, and camera also stores a timestamped name
 * in cameraTempName. onActivityResult reads both later, so one of those calls must come first.
 * Gallery results pass through getMIUIUri and then FileUtils.getFileFromUri. Camera results are
 * rebuilt from the stored name. photoZoom asks for a square crop returned inline, and setPicToView
 * writes that bitmap to a new JPEG in external storage.
 */
package com.zalteno.wuliu.Utils.CameraAlbumUtils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

import androidx.core.content.FileProvider

import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.Utils.OSUtils
import com.zalteno.wuliu.Utils.Utils

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

object CameraAlbumUtils {

    /**
     * Holds the activity from the latest album or camera call; onActivityResult and photoZoom
     * dereference it with !!, so one of those must run first.
     */
    private var ac: BaseActivity? = null
    private var provider = "com.zalteno.wuliu.provider"
    private var albumTempName = "/album_temp_random.jpg"
    private var cameraTempName = "/camera_temp_random.jpg"

    //打开系统相册
    fun album(activity: BaseActivity) {
        ac = activity
        // Replaces "random" with the current epoch milliseconds, so a time of 123 gives
        // /album_temp_123.jpg.
        albumTempName = "/album_temp_random.jpg".replace("random", Date().time.toString())
        val intent = Intent(Intent.ACTION_PICK, null)
        // 如果朋友们要限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型所有类型则写 image/*
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(intent, Utils.ALBUM_INTENT_FLAG)
    }

    //将Bitmap保存为临时图片文件
    @Throws(IOException::class)
    fun bitmapSaveToFile(bm: Bitmap): File {
        // The timestamp gives each save its own name; a file with the same name from the same
        // millisecond is deleted and recreated, so writing always starts on an empty file.
        val temp = "/camera_album_temp_random.jpg".replace("random", Date().time.toString())
        var f = File(Environment.getExternalStorageDirectory().toString() + temp)
        if (f.exists()) {
            f.delete()
            f.createNewFile()
        } else {
            f.createNewFile()
        }
        f = File(Environment.getExternalStorageDirectory().toString() + temp)
        val bos = BufferedOutputStream(FileOutputStream(f))
        // Quality 100 is the highest JPEG setting; flushing and closing before returning puts all
        // bytes on disk for the caller.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        bos.flush()
        bos.close()
        return f

    }

    //打开系统相机
    fun camera(activity: BaseActivity) {
        ac = activity
        // onActivityResult rebuilds the photo path from this name, so calling camera again before
        // the result arrives points it at the newer file.
        cameraTempName = "/camera_temp_random.jpg".replace("random", Date().time.toString())
        //创建一个临时的图片
        val mTmpFile = File(Environment.getExternalStorageDirectory(), cameraTempName)
        if (!mTmpFile.exists()) {
            mTmpFile.createNewFile()
        }
        val imgUri: Uri
        // From API 23 on, the camera gets a FileProvider content URI under the authority in
        // provider; below that it gets a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0及以上
            imgUri = FileProvider.getUriForFile(activity, provider, mTmpFile)
        } else {
            //6.0以下
            imgUri = Uri.fromFile(File(Environment.getExternalStorageDirectory(), cameraTempName))
        }

        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE) //启动系统相机
        // Lets the camera app access imgUri; EXTRA_OUTPUT tells it to write the full photo into
        // mTmpFile.
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri)
        activity.startActivityForResult(cameraIntent, Utils.CAMERA_INTENT_FLAG)
    }

    //删除照片
    fun delete_pic(file: File) {
        file.delete()
    }

    //自己解析MIUI拍照的uri
    fun getMIUIUri(intent: Intent, context: Context): Uri {
        // Leaves the URI unchanged unless the device runs MIUI and the intent holds a file-scheme
        // image URI; if the intent has no data, the !! throws.
        var uri = intent.data
        if (OSUtils.SYS_MIUI != OSUtils.getSystem()) {
            return uri!!
        }
        val mimeType: String?
        var imageId: Int
        mimeType = intent.type
        if (uri == null || mimeType == null
                || uri!!.scheme != "file"
                || !mimeType.contains("image/")) {
            return uri!!
        }
        // The decoded path is matched against the DATA column to look up the media row's _ID.
        var path = uri!!.encodedPath ?: return uri!!
        //可以得到图片的一个路径信息
        path = Uri.decode(path)
        val contentResolver = context
                .contentResolver // 获取内容解析者
        val selection = StringBuffer()
        selection.append("(")
                .append(MediaStore.Images.ImageColumns.DATA)
                .append("=")// 查询方式
                .append("?")
                .append(")")

        /*
         * 参数1 ：查询的地址
         * 参数2 ：要查询的数据
         * 参数3 ：查询数据的方式
         * 参数4 ：查询方式的值
         * 参数5 ：排序的方式
         */
        val cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.ImageColumns._ID), selection.toString(),
                arrayOf(path), null)// 查询数据结果不是一个对象而是一个集合，所以用Cursor接
        // imageId stays 0 when no row matches; with several matches the loop keeps the last row's
        // id.
        imageId = 0
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            imageId = cursor
                    .getInt(cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns._ID))
            cursor.moveToNext()
        }
        if (imageId != 0) {
            val contentUri = Uri
                    .parse("content://media/external/images/media/" + imageId)
            if (contentUri != null) {
                uri = contentUri
            }
        }
        return uri!!
    }


    //监听回调
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): File? {
        // A result that is not OK, such as a cancel, gives null, and so does any other request
        // code.
        if (resultCode != Activity.RESULT_OK) {
            return null
        } else {
            when (requestCode) {
            //相册
                Utils.ALBUM_INTENT_FLAG -> {
                    if (data == null) {
                        return null
                    } else {
                        var uri = getMIUIUri(data, ac!!)
                        Log.e("sdsdsds====", "uri===" + uri)
                        return FileUtils.getFileFromUri(uri, ac!!)
                    }
                }
            //拍照
                Utils.CAMERA_INTENT_FLAG -> {
                    // Ignores data and rebuilds the path from the cameraTempName that camera()
                    // set.
                    val temp = File(Environment.getExternalStorageDirectory().toString() + cameraTempName)
                    Log.e("sdsdsds====", "temp===" + temp)
                    return temp
                }
            }
        }
        return null
    }

    //裁剪
    fun photoZoom(uri: Uri?) {
        // Requests a 1:1 crop scaled to 300x300; return-data puts the bitmap in the result extras,
        // where setPicToView reads it.
        val intent = Intent("com.android.camera.action.CROP")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 300)
        intent.putExtra("outputY", 300)
        intent.putExtra("return-data", true)
        ac!!.startActivityForResult(intent, Utils.ZOOM_INTENT_FLAG)
    }

    @Throws(IOException::class)
    fun setPicToView(picdata: Intent): File? {
        val extras = picdata.extras
        if (extras != null) {
            // Reads the "data" bitmap that photoZoom asked for; if the extras lack it, !! throws.
            val photo = extras.getParcelable<Bitmap>("data")
            return bitmapSaveToFile(photo!!)
        }
        return null
    }
}
