/*
 * Shows and edits the signed-in user's profile. On start it loads name, avatar, phone,
 * registration time and sex from the server into the form. Popups let the user pick a sex or a new
 * avatar, and the update button sends name, sex and avatar URL back. A new avatar goes through a
 * chain of activity results: a gallery pick (code 0) or a camera shot (code 1) leads to a crop
 * (code 2), whose bitmap is saved to a file, uploaded, and the returned URL kept in imageUrl. The
 * avatar popup and the sex popup share the same PopupWindow and button fields.
 */
package com.zalteno.wuliu.pd_activity.mime

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.base.back
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserInfoActivity : BaseActivity() {

    private var avatar: SimpleDraweeView? = null
    private var realname: EditText? = null
    private var phoneNum: EditText? = null
    private var regTime: EditText? = null
    private var sex: TextView? = null
    private var update: Button? = null
    /**
     * URL returned by the last successful avatar upload; it stays empty until one succeeds.
     */
    private var imageUrl: String = ""
    /**
     * Head value from the loaded profile, compared with imageUrl at submit time to detect an
     * unchanged avatar.
     */
    private var oldImageUrl: String = ""
    private var avatar_file: File? = null
    /**
     * List handed to the upload call; each crop result appends the saved file to it.
     */
    private var photosFile: ArrayList<File> = ArrayList()

    /**
     * findViews must run before initData, because the request callbacks and JudeIsConnectNet use
     * the view fields with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        val backImage = findViewById(R.id.backImage) as RelativeLayout
        val title = findViewById(R.id.title) as TextView
        // Wires the back control and sets the header title text.
        back().backBtn(this as AppCompatActivity, backImage, title, "个人信息")
        findViews()
        initData()
    }

    private fun findViews() {
        avatar = findViewById(R.id.avatar) as SimpleDraweeView
        realname = findViewById(R.id.realname) as EditText
        sex = findViewById(R.id.sex) as TextView
        phoneNum = findViewById(R.id.phone_num) as EditText
        regTime = findViewById(R.id.reg_time) as EditText
        // Tapping the avatar or the sex field hides the keyboard and then opens the matching
        // bottom popup.
        avatar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Utils().closeKeyBoard(this@UserInfoActivity as AppCompatActivity)
                initPopupWindowPhotoChoose()
            }
        })
        sex!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Utils().closeKeyBoard(this@UserInfoActivity as AppCompatActivity)
                initPopupWindowgenderChoose()
            }
        })
        update = findViewById(R.id.update) as Button
        // The button only calls upLoadData; all field validation happens there.
        update!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                upLoadData()
            }
        })
    }

    /**
     * Runs the connectivity check, which only shows a notice and never stops the request. It then
     * shows the loading dialog and fetches the profile asynchronously, filling the fields in the
     * callback.
     */
    private fun initData() {
        JudeIsConnectNet()
        showLoadingDialog()
        RestClient.getInstance().getUserInfo().enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                var respone = response!!.body()
                // An empty body, "[]" or the literal text "null" are all reported as a request
                // error instead of being parsed.
                if (null == respone || "" == respone || "[]" == respone || "null" == respone) {
                    Utils().requestError(this@UserInfoActivity)
                    dismissLoadingDialog()
                } else {

                    var json = JSONObject(respone)
                    var returncode = json.getString("returncode")
                    var message = json.getString("message")
                    var data = json.getString("data")

                    // Returncode "10000" is the success code; any other value shows the server's
                    // message in a toast.
                    if ("10000" != returncode) {
                        CustomToast.showToast(this@UserInfoActivity, false, R.mipmap.add_delete_pic, message)
                        dismissLoadingDialog()
                    } else {
                        // The data field holds JSON object text, so it is parsed a second time to
                        // read the profile fields.
                        var jsonArray = JSONObject(data)
                        var Name = jsonArray.getString("Name")
                        var Head = jsonArray.getString("Head")
                        var Tel = jsonArray.getString("Tel")
                        var RegTime = jsonArray.getString("RegTime")
                        // RegTime must contain a 'T' followed by a time with at least one colon,
                        // since regTimeParts[1] and clockParts[1] are read unchecked. For a time part "08:30:45",
                        // splitting on ':' gives ["08","30","45"], so the field shows the date
                        // part, a space, then "08:30" without seconds.
                        var regTimeParts = RegTime.split(("T").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        var clockParts = regTimeParts[1].split((":").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        var regTimeStr = regTimeParts[0] + " " + clockParts[0] + ":" + clockParts[1]
                        var Sex = jsonArray.getString("Sex")
                        // The avatar is replaced only for a real Head value; otherwise the
                        // layout's default image stays.
                        if ("" != Head && null != Head && "null" != Head) {
                            avatar!!.setImageURI(Head)
                        }
                        // Recorded even when empty, so upLoadData can tell whether the user
                        // uploaded a different avatar.
                        oldImageUrl = Head
                        sex!!.text = Sex
                        realname?.setText(Name)
                        phoneNum?.setText(Tel)
                        regTime?.setText(regTimeStr)
                        dismissLoadingDialog()
                    }
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                Utils().requestError(this@UserInfoActivity)
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Validates the form and sends name, sex and the avatar URL for the stored user id. On success
     * it closes the screen; on any other return code it stays open with the server message.
     */
    private fun upLoadData() {
        JudeIsConnectNet()
        var nameStr = realname!!.text.toString()
        var sexStr = sex!!.text.toString()

        // An avatar equal to the loaded one is sent as empty. For example, with Head "a.jpg" and
        // no new upload, imageUrl is "" and stays ""; after uploading the same URL "a.jpg", it is
        // also reset to "".
        if(imageUrl==""||imageUrl== oldImageUrl){
            imageUrl=""
        }

        // Name is checked before sex; only the first empty field is reported and nothing is sent.
        if ("" == nameStr) {
            CustomToast.showToast(this, false, R.mipmap.add_delete_pic, "姓名不能为空")
        }else if("" == sexStr){
            CustomToast.showToast(this, false, R.mipmap.add_delete_pic, "性别不能为空")
        } else {
            // The user id comes from the "USER_INFO" preferences, with "0" used when no id is
            // stored.
            var userId = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("userId", "0")
            RestClient.getInstance().updateUserInfo(userId, nameStr, sexStr, imageUrl).enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>?, t: Throwable?) {

                    Utils().requestError(this@UserInfoActivity)
                    dismissLoadingDialog()
                }

                override fun onResponse(call: Call<String>?, response: Response<String>?) {

                    var re = response!!.body()

                  // A null body is also treated as an error here, along with an empty string and
                  // the text "null".
                  if ("" == re || null == re || "null" == re) {

                      Utils().requestError(this@UserInfoActivity)
                      dismissLoadingDialog()
                     } else {
                      var json = JSONObject(re)
                      var returncode = json.getString("returncode")
                      var message = json.getString("message")
                      // On success the toast shows "修改" prefixed to the server message, and
                      // finish() returns to the previous screen.
                      if ("10000" == returncode) {
                          CustomToast.showToast(this@UserInfoActivity, false, R.mipmap.add_delete_pic, "修改" + message)
                          finish()
                      } else {
                          CustomToast.showToast(this@UserInfoActivity, false, R.mipmap.add_delete_pic, message)
                      }
                  }
                }
            })
        }
    }

    /**
     * When netConnectState reports 0, it shows the network-failure notice and resets the avatar to
     * the default image. The calling method carries on with its request either way.
     */
    private fun JudeIsConnectNet() {
        if (NetConnect.netConnectState(this) == 0) {
            Utils().NetFailed(this)
            avatar!!.setImageResource(R.mipmap.icon_avatar_def)
        }
    }

    /**
     * Shared by the avatar and sex popups; each open creates a new window and overwrites this
     * field and the three button fields.
     */
    private var popupWindow_photo: PopupWindow? = null //头像选择弹出框
    private var album_photo: Button? = null
    private var photograph_photo: Button? = null
    private var cancel_photo: Button? = null

    /**
     * Builds a full-width popup at the bottom of the screen and dims the activity background to
     * 0.5 alpha. The dismiss listener restores the alpha to 1.0, whichever button or outside touch
     * closes the popup.
     */
    protected fun initPopupWindowPhotoChoose() {

        var popupWindowView = layoutInflater.inflate(R.layout.pop_window_pd_choose_data1, null)
        // The last argument makes the window focusable, so it takes key and touch focus while
        // shown.
        popupWindow_photo = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        var dw = ColorDrawable(0xFFFFFF)
        popupWindow_photo!!.setBackgroundDrawable(dw)
        var WH = Utils().getWH(this)
        var width = WH[0]
        // Width is set to the first value from getWH, overriding the MATCH_PARENT given in the
        // constructor.
        popupWindow_photo!!.setWidth(width)
        popupWindow_photo!!.showAtLocation(layoutInflater.inflate(R.layout.activity_user_info, null), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        Utils().BackgroudAlpha(0.5f, this)
        popupWindow_photo!!.setOnDismissListener {
            Utils().BackgroudAlpha(1.0f, this@UserInfoActivity)
        }

        // Returning false leaves touch events to the view's normal handling.
        popupWindowView.setOnTouchListener { v, event ->
            false
        }

        album_photo = popupWindowView.findViewById(R.id.album) as Button
        photograph_photo = popupWindowView.findViewById(R.id.photograph) as Button
        cancel_photo = popupWindowView.findViewById(R.id.cancel) as Button
        album_photo!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                popupWindow_photo?.dismiss();
                // Request code 0 opens an image picker on external media; onActivityResult reads
                // the chosen Uri from the returned intent.
                var i = Intent(Intent.ACTION_PICK, null)
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                startActivityForResult(i, 0)
            }
        })
        photograph_photo!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                popupWindow_photo?.dismiss();
                // Request code 1 asks the camera to write to avatar_temp.jpg at the external
                // storage root; onActivityResult rebuilds the same path to read it back.
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(Environment.getExternalStorageDirectory(), "avatar_temp.jpg")))
                startActivityForResult(intent, 1)
            }
        })
        cancel_photo!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                popupWindow_photo?.dismiss();
            }
        })
    }

    /**
     * Only RESULT_OK is handled. Codes 0 and 1 send an image Uri to startPhotoZoom, and code 2
     * hands the crop result to setPicToView. RESULT_CANCELED, unknown codes and a missing pick
     * result return early, skipping the super call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 -> if (data != null) {
                    val data_temp = data.data
                    startPhotoZoom(data_temp)
                } else {
                    return
                }
                // The file is read by path rather than from data, because the camera was told
                // where to write its output.
                1 -> {
                    val temp = File(Environment.getExternalStorageDirectory().toString() + "/avatar_temp.jpg")
                    val uri = Uri.fromFile(temp)
                    startPhotoZoom(uri)
                }
                // A cropped result without an intent is ignored.
                2 -> if (data != null) {
                    setPicToView(data)
                }
                else -> return
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Launches a crop for the given image with a 1:1 aspect ratio and a 200x200 output. Because
     * return-data is true, the cropped bitmap comes back in the "data" extra under request code 2,
     * where setPicToView reads it.
     */
    fun startPhotoZoom(uri: Uri) {
        var intent = Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪切
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪切的图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    /**
     * Writes the cropped bitmap to a file, appends it to photosFile and uploads the whole list.
     * The server replies with a JSON array of URLs, and only the first is used.
     */
    private fun setPicToView(picdata: Intent) {
        var extras = picdata.extras
        if (extras != null) {
            var photo = extras.getParcelable<Bitmap>("data")
            avatar_file = saveToFile(photo)
            photosFile.add(avatar_file!!)
            Log.d("avatar_file", "avatar_file" + avatar_file)
            RestClient.getInstance().postUploadFiles(photosFile).enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    var respone = response!!.body()
                    if (null == respone || "" == respone || "null" == respone) {
                        Utils().requestError(this@UserInfoActivity)
                        dismissLoadingDialog()
                        return
                    }
                    var json = JSONObject(respone)
                    var returncode = json.getString("returncode")
                    var message = json.getString("message")
                    if ("10000" != returncode) {
                        CustomToast.showToast(this@UserInfoActivity, false, R.drawable.add_success, message)
                    } else {
                        var data = json.getString("data");
                        var Url = ArrayList<String>()
                        var data_array = JSONArray(data)
                        var i: Int = 0
                        // Copies every array element, indices 0 through length-1, as a string into
                        // Url.
                        while (i <= (data_array.length() - 1)) {
                            Url.add(data_array.get(i).toString())
                            Log.d("dfsdd", "gggg" + data_array.get(i).toString())
                            i++
                        }
                        dismissLoadingDialog()

                        // A usable first URL becomes imageUrl and the displayed avatar, and the
                        // local temp file is then deleted. An empty or "null" URL shows the
                        // default avatar and leaves imageUrl unchanged.
                        if ("" != Url[0] && "null" != Url[0] && null != Url[0]) {
                            imageUrl = Url[0]
                            avatar!!.setImageURI(Url[0] as String?)
                            delete_pic(avatar_file!!)
                        } else {
                            avatar!!.setImageResource(R.mipmap.icon_avatar_def)
                        }
                    }
                }

                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    Utils().requestError(this@UserInfoActivity)
                    dismissLoadingDialog()
                }
            })
        }
    }

    /**
     * Always writes to temp.jpg at the external storage root, recreating the file if it already
     * exists, so each call overwrites the previous crop. The bitmap is stored as JPEG at quality
     * 100, and the stream is flushed and closed before the file is returned.
     */
    @Throws(IOException::class)
    fun saveToFile(bm: Bitmap): File {
        var dirFile = File(Environment.getExternalStorageDirectory().toString() + "/temp.jpg")
        if (dirFile.exists()) {
            dirFile.delete()
            dirFile.createNewFile()
        } else {
            dirFile.createNewFile()
        }
        var myCaptureFile = File(Environment.getExternalStorageDirectory().toString() + "/temp.jpg")
        var bos = BufferedOutputStream(FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        bos.flush()
        bos.close()
        return myCaptureFile
    }

    /**
     * The boolean result of delete is ignored.
     */
    fun delete_pic(file: File) {
        file.delete()
    }

    /**
     * Reuses the avatar popup layout and fields, relabelling the first two buttons as "男" and "女".
     * The choice is written into the sex field, which upLoadData sends as plain text.
     */
    protected fun initPopupWindowgenderChoose() {

        var popupWindowView = layoutInflater.inflate(R.layout.pop_window_pd_choose_data1, null)
        popupWindow_photo = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        var dw = ColorDrawable(0xFFFFFF)
        popupWindow_photo!!.setBackgroundDrawable(dw)
        var WH = Utils().getWH(this)
        var width = WH[0]
        popupWindow_photo!!.setWidth(width)
        popupWindow_photo!!.showAtLocation(layoutInflater.inflate(R.layout.activity_user_info, null), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        Utils().BackgroudAlpha(0.5f, this)
        popupWindow_photo!!.setOnDismissListener {
            Utils().BackgroudAlpha(1.0f, this@UserInfoActivity)
        }

        popupWindowView.setOnTouchListener { v, event ->
            false
        }

        album_photo = popupWindowView.findViewById(R.id.album) as Button
        photograph_photo = popupWindowView.findViewById(R.id.photograph) as Button
        cancel_photo = popupWindowView.findViewById(R.id.cancel) as Button
        album_photo!!.setText("男")
        photograph_photo!!.setText("女")
        album_photo!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                popupWindow_photo?.dismiss();
                sex?.setText("男")
            }
        })
        photograph_photo!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                popupWindow_photo?.dismiss();
                sex?.setText("女")
            }
        })
        cancel_photo!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                popupWindow_photo?.dismiss();
            }
        })
    }
}
