/*
 * Shows the current user's entries of list type 3 in a paged ListView with pull-to-refresh and a
 * footer that loads the next page. onStart loads page 1 through firstLoad, a pull calls reFresh,
 * and an idle scroll onto the footer calls LoadMore, which requests the page after pageNum through
 * loadMore. All three parse the same JSON reply into UserLaunchCar_TransferModel rows in dataList,
 * the list the adapter displays. The isLoadMore flag and pageNum decide whether and which next
 * page may be asked for. Row buttons open the edit screen, pass refresh and set-top clicks to
 * PopWindows, or open the delete dialog, which reloads page 1 after a successful delete.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.trello.rxlifecycle3.components.support.RxFragment
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseFragmentActivity
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.pd_activity.car_transfer.Car_TransferDetailsActivity
import com.zalteno.wuliu.pd_activity.car_transfer.UpdateCar_TransferActivity
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter.UserLaunchCar_TransferAdapter
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model.UserLaunchCar_TransferModel
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils
import com.zalteno.wuliu.Application.ProjectApplication

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserLaunchCarTransferFragment : RxFragment() {
	private var adapter: UserLaunchCar_TransferAdapter? = null
	/**
	 * Backing list handed to the adapter. Click callbacks index it with the ListView position, so
	 * list positions and indexes here must stay aligned.
	 */
	private val dataList = ArrayList<UserLaunchCar_TransferModel>()
	private var data: UserLaunchCar_TransferModel? = null
	private var loading: TextView? = null
	private var data_list: ListView? = null
	/**
	 * Index of the last visible ListView item, footer included. onScroll updates it and
	 * onScrollStateChanged reads it.
	 */
	private var visibleLastIndex: Int = 0
	/**
	 * Last page requested. It is reset to 1 by start, refresh and delete reloads, and incremented
	 * by LoadMore.
	 */
	private var pageNum = 1
	private var loadMoreView: View? = null
	/**
	 * Whether an idle scroll onto the footer may ask for another page. It is false after a page
	 * shorter than 10 rows.
	 */
	private var isLoadMore = true
	internal var noNet: LinearLayout? = null
	internal var mpopupWindow: PopupWindow? = null
	private var hint_content: TextView? = null
	private var cancel: Button? = null
	private var confirm: Button? = null
	private var pBar: ProgressBar? = null

	internal var pullRefresh: SwipeRefreshLayout? = null
	internal var isRefreshing = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Runs before the view exists and sets the host activity's status bar to white.
		StatusBarCompat.setStatusBarColor(activity, resources.getColor(R.color.white))
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val views = inflater!!.inflate(R.layout.fragment_pd_home, null)
		pullRefresh = views.findViewById(R.id.pullRefresh)
		data_list = views.findViewById(R.id.data_list)
		noNet = views.findViewById(R.id.noNet)
		// The no-network view starts visible. onStart hides it and shows the list when a
		// connection is present.
		noNet!!.visibility = View.VISIBLE
		data_list!!.isVerticalScrollBarEnabled = false
		data_list!!.isFastScrollEnabled = false
		this.loadMoreView = layoutInflater.inflate(R.layout.layout_tab, null)
		pBar = loadMoreView!!.findViewById(R.id.pBar)
		loading = loadMoreView!!.findViewById(R.id.loading)
		// The footer comes after every adapter row, so its position equals adapter.count. The
		// scroll and click handlers depend on that.
		data_list!!.addFooterView(this.loadMoreView)
		pullRefresh!!.setOnRefreshListener {
			if (NetConnect.netConnectState(activity as Context) != 0) {
				noNet!!.visibility = View.GONE
				isRefreshing = true
				reFresh()
				// The request is asynchronous, so pageNum is already 1 when the reply is handled.
				// A later LoadMore then asks for page 2.
				pageNum = 1
			} else {
				CustomToast.showToast(activity as Context, false, R.drawable.add_success, getString(R.string.noNet))
				pullRefresh!!.isRefreshing = false
			}
		}
		data_list!!.setOnScrollListener(object : AbsListView.OnScrollListener {
			override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
				val itemsLastIndex = adapter!!.count - 1
				// This is the footer's position. For example, with 10 rows the footer sits at
				// index 10, and reaching it while idle triggers LoadMore.
				val lastIndex = itemsLastIndex + 1
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isLoadMore) {

					if (NetConnect.netConnectState(activity as Context) != 0) {
						noNet!!.visibility = View.GONE
						LoadMore()
					} else {
						CustomToast.showToast(activity as Context, false, R.drawable.add_success, getString(R.string.noNet))
					}

				}
			}

			override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
				// Example: first visible item 4 with 7 items visible gives 4 + 7 - 1 = 10, the
				// footer index when there are 10 rows.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1
			}
		})
		data_list!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
			if (data_list!!.count != position + 1) {
				val intent = Intent(activity as Context, Car_TransferDetailsActivity::class.java)
				intent.putExtra("id", dataList[position].ids)
				startActivity(intent)
			}
		}
		// Each callback reads dataList at the row position. The value "3" passed with the row id
		// matches the type used for the list requests.
		adapter = UserLaunchCar_TransferAdapter(activity as Activity, dataList, data_list, object : UserLaunchCar_TransferAdapter.RefreshClickListener {
			override fun onRefreshClick(v: View, position: Int) {
				PopWindows().refresh(activity as BaseFragmentActivity, "3", dataList[position].ids)
			}
		}, object : UserLaunchCar_TransferAdapter.SetTopClickListener {
			override fun onSetTopClick(v: View, position: Int) {
				PopWindows().popSetTopWindow(activity as BaseFragmentActivity, "3", dataList[position].ids)
			}
		}, object : UserLaunchCar_TransferAdapter.DeleteClickListener {
			override fun onDeleteClick(v: View, position: Int) {
				delete(activity as BaseFragmentActivity, "3", dataList[position].ids)
			}
		}, object : UserLaunchCar_TransferAdapter.UpdateClickListener {
			override fun onUpdateClick(v: View, position: Int) {
				val intent = Intent(activity as Context, UpdateCar_TransferActivity::class.java)
				intent.putExtra("id", dataList[position].ids)
				startActivity(intent)
			}
		})
		data_list!!.setAdapter(this.adapter)
		adapter!!.notifyDataSetChanged()
		return views
	}

	/**
	 * Loads page 1 and replaces the list. It is called from onStart and after a successful delete,
	 * both of which set pageNum to 1 first.
	 */
	internal fun firstLoad() {
		val call = RestClient.instance.getUserLaunchs(3, 1)
		call.enqueue(object : Callback<String> {
			override fun onResponse(call: Call<String>, response: Response<String>) {
				pBar!!.visibility = View.GONE
				try {
					val respone = response.body()
					// A null, empty, "[]" or "null" body counts as a request error, and the list
					// is left unchanged.
					if (null != respone && "" != respone && "[]" != respone && "null" != respone) {
						val jsonObject = JSONObject(respone)
						val returncode = jsonObject.getString("returncode")
						val message = jsonObject.getString("message")
						val datas = jsonObject.getString("data")
						// Any returncode other than "10000" only shows the server message. The
						// rows and footer stay as they were.
						if ("10000" != returncode) {
							CustomToast.showToast(activity as Context, false, R.drawable.add_success, message)
						} else {
							val jsonArray = JSONArray(datas)
							val len = jsonArray.length()
							// Old rows are cleared before page 1 is appended, so a reload replaces
							// the list instead of extending it.
							if (data_list!!.count != 0) {
								adapter!!.clear()
							}
							// A page holds up to 10 rows. For example, 7 rows means no further
							// page: the footer shows the end-of-list text and isLoadMore becomes
							// false. Exactly 10 rows leaves paging on.
							if (len < 10) {
								loading!!.visibility = View.VISIBLE
								loading!!.text = "没有更多了"
								isLoadMore = false
							} else {
								loading!!.visibility = View.VISIBLE
								loading!!.text = "上拉加载"
								isLoadMore = true
							}

							for (i in 0 until jsonArray.length()) {
								val jsonObject1 = jsonArray.getJSONObject(i)
								val ids = jsonObject1.getInt("id")
								val area = jsonObject1.getString("area")
								val title = jsonObject1.getString("title")
								val imagesUrl = jsonObject1.getString("imagesUrl")
								// The imagesUrl field is a comma-separated list, and trailing
								// empty pieces are dropped. The first remaining entry becomes the
								// row image, or an empty image when no entry remains.
								val list = Regex(",").split(imagesUrl, 0)
								val trimmedParts = list.dropLastWhile { it.isEmpty() }
								val imagesUrls = trimmedParts.toTypedArray()
								val type = jsonObject1.getString("type")
								val type1 = jsonObject1.getString("type1")
								val type2 = jsonObject1.getString("type2")
								val type3 = jsonObject1.getString("type3")
								val createTime = jsonObject1.getString("createTime")
								val isSelf = jsonObject1.getBoolean("isSelf")
								val isTopBool = jsonObject1.getBoolean("isTop")
								data = UserLaunchCar_TransferModel(ids.toString(), imagesUrls.firstOrNull() ?: "", type, type1, type2, type3, isTopBool)
								dataList.add(data!!)
							}
							// The list is redrawn once, after every row is added.
							adapter!!.notifyDataSetChanged()
						}
					} else {
						Utils().requestError(activity as Context)
					}
				} catch (e: JSONException) {
					// A malformed reply is only logged. Rows parsed before the bad field stay in
					// dataList, but the adapter is not notified.
					e.printStackTrace()
				}

			}

			// activity is null once the fragment is detached, and then the failure notice is
			// skipped.
			override fun onFailure(call: Call<String>, t: Throwable) {
				activity?.let { Utils().NetFailed(it) }
			}
		})
	}

	/**
	 * Same request and parsing as firstLoad. It also stops the pull-to-refresh spinner, including
	 * on error replies.
	 */
	private fun reFresh() {
		val call = RestClient.instance.getUserLaunchs(3, 1)
		call.enqueue(object : Callback<String> {
			override fun onResponse(call: Call<String>, response: Response<String>) {
				pBar!!.visibility = View.GONE
				pullRefresh!!.isRefreshing = false
				try {
					val respone = response.body()
					if (null != respone && "" != respone && "[]" != respone && "null" != respone) {
						val jsonObject = JSONObject(respone)
						val returncode = jsonObject.getString("returncode")
						val message = jsonObject.getString("message")
						val datas = jsonObject.getString("data")
						if ("10000" != returncode) {
							CustomToast.showToast(activity as Context, false, R.drawable.add_success, message)
						} else {
							val jsonArray = JSONArray(datas)
							pBar!!.visibility = View.GONE
							if (data_list!!.count != 0) {
								adapter!!.clear()
							}
							if (jsonArray.length() < 10) {
								loading!!.visibility = View.VISIBLE
								loading!!.text = "没有更多了"
								isLoadMore = false
							} else {
								loading!!.visibility = View.VISIBLE
								loading!!.text = "上拉加载"
								isLoadMore = true
							}

							for (i in 0 until jsonArray.length()) {
								val jsonObject1 = jsonArray.getJSONObject(i)
								val ids = jsonObject1.getInt("id")
								val area = jsonObject1.getString("area")
								val title = jsonObject1.getString("title")
								val imagesUrl = jsonObject1.getString("imagesUrl")
								// Example: "a.jpg,b.jpg," splits into a.jpg, b.jpg and an empty
								// tail, so a.jpg becomes the row image.
								val list = Regex(",").split(imagesUrl, 0)
								val trimmedParts = list.dropLastWhile { it.isEmpty() }
								val imagesUrls = trimmedParts.toTypedArray()
								val type = jsonObject1.getString("type")
								val type1 = jsonObject1.getString("type1")
								val type2 = jsonObject1.getString("type2")
								val type3 = jsonObject1.getString("type3")
								val createTime = jsonObject1.getString("createTime")
								val isSelf = jsonObject1.getBoolean("isSelf")
								val isTopBool = jsonObject1.getBoolean("isTop")
								data = UserLaunchCar_TransferModel(ids.toString(), imagesUrls.firstOrNull() ?: "", type, type1, type2, type3, isTopBool)
								dataList.add(data!!)
							}
							adapter!!.notifyDataSetChanged()
							// Ends the pull-to-refresh spinner. Every response and failure also
							// ends it.
							pullRefresh!!.isRefreshing = false
						}
					} else {
						Utils().requestError(activity as Context)
					}

				} catch (e: JSONException) {
					e.printStackTrace()
				}

			}

			override fun onFailure(call: Call<String>, t: Throwable) {
				pullRefresh!!.isRefreshing = false
				activity?.let { Utils().NetFailed(it) }
			}
		})
	}

	private fun LoadMore() {
		// isLoadMore is cleared before the request is sent, so further idle scrolls on the footer
		// cannot start a second page request while this one is pending. A response sets it back to
		// true when it returns a full page of 10 rows, and a failure or error code restores it.
		isLoadMore = false
		loading!!.visibility = View.VISIBLE
		pBar!!.visibility = View.VISIBLE
		loading!!.text = "加载中"
		// pageNum is advanced before the call, and loadMore receives that number so a failure can
		// undo exactly this page.
		pageNum++
		loadMore(pageNum)
	}

	/**
	 * Requests page i and appends its rows after the existing ones without clearing. The footer
	 * state is set from the row count the same way as for page 1.
	 */
	private fun loadMore(i: Int) {
		val call = RestClient.instance.getUserLaunchs(3, i)
		call.enqueue(object : Callback<String> {
			override fun onResponse(call: Call<String>, response: Response<String>) {
				pBar!!.visibility = View.GONE
				try {
					val respone = response.body()
					if (null != respone && "" != respone && "[]" != respone && "null" != respone) {
						val jsonObject = JSONObject(respone)
						val returncode = jsonObject.getString("returncode")
						val message = jsonObject.getString("message")
						val datas = jsonObject.getString("data")
						if ("10000" != returncode) {
							// An error code undoes this page request. The same page can then be
							// asked for again.
							resetLoadMore(i)
							CustomToast.showToast(activity as Context, false, R.drawable.add_success, message)
						} else {
							val jsonArray = JSONArray(datas)
							if (jsonArray.length() < 10) {
								loading!!.visibility = View.VISIBLE
								loading!!.text = "没有更多了"
								isLoadMore = false
							} else {
								loading!!.visibility = View.VISIBLE
								loading!!.text = "上拉加载"
								isLoadMore = true
							}
							// Inside this loop, i is the row index and hides the page parameter.
							// resetLoadMore calls outside the loop still receive the page number.
							for (i in 0 until jsonArray.length()) {
								val jsonObject1 = jsonArray.getJSONObject(i)
								val ids = jsonObject1.getInt("id")
								val area = jsonObject1.getString("area")
								val title = jsonObject1.getString("title")
								val imagesUrl = jsonObject1.getString("imagesUrl")
								val list = Regex(",").split(imagesUrl, 0)
								val trimmedParts = list.dropLastWhile { it.isEmpty() }
								val imagesUrls = trimmedParts.toTypedArray()
								val type = jsonObject1.getString("type")
								val type1 = jsonObject1.getString("type1")
								val type2 = jsonObject1.getString("type2")
								val type3 = jsonObject1.getString("type3")
								val createTime = jsonObject1.getString("createTime")
								val isSelf = jsonObject1.getBoolean("isSelf")
								val isTopBool = jsonObject1.getBoolean("isTop")
								data = UserLaunchCar_TransferModel(ids.toString(), imagesUrls.firstOrNull() ?: "", type, type1, type2, type3, isTopBool)
								dataList.add(data!!)
							}
							adapter!!.notifyDataSetChanged()
							// Stops the spinner in case a pull began while this page was loading.
							pullRefresh!!.isRefreshing = false
						}
					} else {
						Utils().requestError(activity as Context)
					}

				} catch (e: JSONException) {
					e.printStackTrace()
				}

			}

			override fun onFailure(call: Call<String>, t: Throwable) {
				// A network failure undoes the page the same way as an error code.
				resetLoadMore(i)
				activity?.let { Utils().NetFailed(it) }
			}
		})
	}

	private fun resetLoadMore(page: Int) {
		// A refresh since the request has set pageNum back to 1; only the failed page is undone.
		if (pageNum == page) pageNum--
		pBar!!.visibility = View.GONE
		// Example: page 3 fails with pageNum 3, so pageNum drops to 2, the prompt returns and
		// paging is re-enabled. The next idle scroll then asks for page 3 again.
		loading!!.text = "上拉加载"
		isLoadMore = true
	}

	/**
	 * Rows are cleared on every pause, and onStart reloads page 1. Returning from the detail or
	 * edit screen therefore shows a fresh first page.
	 */
	override fun onPause() {
		super.onPause()
		if (data_list!!.count != 0) {
			adapter!!.clear()
		}

	}

	override fun onStart() {
		super.onStart()
		// A status of 0 counts as offline. In that case only the no-network view is shown and
		// nothing is requested.
		if (NetConnect.netConnectState(activity as Context) != 0) {
			pullRefresh!!.visibility = View.VISIBLE
			noNet!!.visibility = View.GONE
			isRefreshing = true
			pageNum = 1
			firstLoad()
		} else {
			noNet!!.visibility = View.VISIBLE
			pullRefresh!!.visibility = View.GONE
		}
	}

	/**
	 * Shows a confirm dialog for deleting the entry with this id and type. On confirm it calls
	 * deleteInfo and, if the reply code is "10000" and the device is online, reloads page 1.
	 */
	fun delete(ac: BaseFragmentActivity, type: String, id: String) {
		// 填充取现view对象
		val popupWindowView = ac.layoutInflater.inflate(R.layout.activity_user_take_cash, null)
		// 弹窗view对象
		mpopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true)
		// The colour int has a zero alpha byte, so this background drawable is fully transparent.
		mpopupWindow!!.setBackgroundDrawable(ColorDrawable(0xffffff))
		// 设置popupWindow的宽度
		mpopupWindow!!.width = (Utils().getWH(ac)[0] * 0.7).toInt()
		// 显示位置
		mpopupWindow!!.showAtLocation(ac.layoutInflater
				.inflate(R.layout.activity_user_info, null), Gravity.CENTER, 0, 0)
		// 设置背景半透明
		Utils().BackgroudAlpha(0.5f, ac)
		// 关闭事件
		mpopupWindow!!.setOnDismissListener {
			// Restores the full alpha that was dimmed to 0.5 when the dialog opened. Every
			// dismissal runs this, whether from confirm, cancel or any other dismiss.
			Utils().BackgroudAlpha(1f, ac)
		}
		// Returning false leaves touches unconsumed, so they reach the dialog's own views.
		popupWindowView.setOnTouchListener { v, event -> false }
		hint_content = popupWindowView.findViewById(R.id.hint_content)
		hint_content!!.text = "确定删除此条信息"
		hint_content!!.textSize = 18f
		hint_content!!.setTextColor(ProjectApplication.instance!!.resources.getColor(R.color.font_color))
		cancel = popupWindowView.findViewById(R.id.cancel)
		confirm = popupWindowView.findViewById(R.id.confirm)
		confirm!!.setOnClickListener {
			if (mpopupWindow != null) {
				// Dismissing first also runs the dismiss listener, which brings the background
				// alpha back before the loading dialog appears.
				mpopupWindow!!.dismiss()
			}
			ac.showLoadingDialog()
			// The type and id passed in identify the entry to delete. Here the type is always "3",
			// as sent by the delete row callback.
			val call = RestClient.instance.deleteInfo(type, id)
			call.enqueue(object : Callback<String> {
				override fun onResponse(call: Call<String>?, response: Response<String>?) {
					ac.dismissLoadingDialog()
					val re = response!!.body()
					if ("" != re && re != null) {
						val json = JSONObject(re)
						val returncode = json.getString("returncode")
						val message = json.getString("message")
						CustomToast.showToast(ac, false, R.mipmap.add_delete_pic, message)
						// The server message is shown for every parsed reply. Only a "10000" code
						// triggers the reload, which rebuilds the list from page 1 in place of the
						// removed row.
						if ("10000" == returncode) {
							if (NetConnect.netConnectState(activity as Context) != 0) {
								pullRefresh!!.visibility = View.VISIBLE
								noNet!!.visibility = View.GONE
								isRefreshing = true
								pageNum = 1
								firstLoad()
							} else {
								noNet!!.visibility = View.VISIBLE
								pullRefresh!!.visibility = View.GONE
							}
						}
					} else {
						// An empty or null body is reported as a request error, and the loading
						// dialog is closed.
						Utils().requestError(ac)
						ac.dismissLoadingDialog()
					}
				}

				override fun onFailure(call: Call<String>?, t: Throwable?) {
					Utils().requestError(ac)
					ac.dismissLoadingDialog()
				}
			})
		}
		// Cancel only closes the dialog. The dismiss listener restores the background.
		cancel!!.setOnClickListener {
			if (mpopupWindow != null) {
				mpopupWindow!!.dismiss()
			}
		}
	}

}
