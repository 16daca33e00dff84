/*
 * Runs a five-page swipeable screen of the user's published items, with a row of tab buttons and a
 * matching row of indicator views kept in step with a ViewPager, and fetches the user's balance
 * into shared preferences when it opens. onCreate sets up the header, then init builds the
 * fragments and wires the tabs and pager, and getUserBalance then starts one asynchronous request.
 * Tab clicks and page swipes both route through selectedBtnViews, so one method owns the highlight
 * state. The fragment array is shared by the adapter and fixes the page count and the page order.
 */
package com.zalteno.wuliu.pd_activity.mime;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmero.xuefu.api.RestClient;
import com.zalteno.wuliu.R;
import com.zalteno.wuliu.base.BaseFragmentActivity;
import com.zalteno.wuliu.custom_view.CustomToast;
import com.zalteno.wuliu.pd_activity.mime.user_launch_fragment.UserLaunchCarTransferFragment;
import com.zalteno.wuliu.pd_activity.mime.user_launch_fragment.UserLaunchCargosFragment;
import com.zalteno.wuliu.pd_activity.mime.user_launch_fragment.UserLaunchCarsFragment;
import com.zalteno.wuliu.pd_activity.mime.user_launch_fragment.UserLaunchRecruitmentFragment;
import com.zalteno.wuliu.pd_activity.mime.user_launch_fragment.UserLaunchRoadRescueFragment;
import com.zalteno.wuliu.utils.NetConnect;
import com.zalteno.wuliu.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserLaunchsActivity extends BaseFragmentActivity {

    private RelativeLayout backImage;
    private TextView title;

    private LinearLayout BtnLayout;
    /**
     * Tab buttons read from BtnLayout's children in order; each button's tag holds its array
     * index, which is also the page index it opens.
     */
    private Button[] Btns;
    private LinearLayout ViewLayout;
    /**
     * Indicator views under the tabs, one per child of ViewLayout; selectedBtnViews indexes this
     * array with the same positions as Btns, so both layouts need at least as many children as
     * Btns has entries.
     */
    private View[] Views;
    private ViewPager viewPager;
    /**
     * Pages served by MyViewFragmentAdapter; the array length is the pager's page count and its
     * order must match the tab order.
     */
    private Fragment[] fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_launch_car_transfer);
        backImage = (RelativeLayout) findViewById(R.id.backImage);
        backImage.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title);
        title.setText("我的发布");
        // Back arrow closes this screen.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // init must run before any tab state is changed; the balance request runs after it and
        // does not touch the pager.
        init();
        getUserBalance();
    }

    private void init() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Array position is the page index and must match the position of the corresponding button
        // in BtnLayout, e.g. the second button (tag 1) opens fragment[1].
        fragment = new Fragment[5];
        fragment[0] = new UserLaunchCarsFragment();
        fragment[1] = new UserLaunchCargosFragment();
        fragment[2] = new UserLaunchRoadRescueFragment();
        fragment[3] = new UserLaunchRecruitmentFragment();
        fragment[4] = new UserLaunchCarTransferFragment();

        BtnLayout = (LinearLayout) findViewById(R.id.BtnLayout);
        int count = BtnLayout.getChildCount();
        Btns = new Button[5];
        // Loops over the actual child count and tags each button with its index, so one listener
        // body can tell which tab was pressed.
        for (int i = 0; i < count; i++) {
            Btns[i] = (Button) BtnLayout.getChildAt(i);
            Btns[i].setTag(i);
            Btns[i].setEnabled(true);
            Btns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set above is an Integer, unboxed here to pick the page.
                    int index = (int)v.getTag();
                    viewPager.setCurrentItem(index);
                    // Resets and reapplies the tab highlight for the chosen index; when
                    // onPageSelected later applies the same state it does no harm, because
                    // selectedBtnViews clears every tab first.
                    selectedBtnViews(index);
                }
            });
        }

        ViewLayout = (LinearLayout) findViewById(R.id.ViewLayout);
        int vCount = ViewLayout.getChildCount();
        Views = new View[vCount];
        for (int i = 0; i < vCount; i++) {
            Views[i] = ViewLayout.getChildAt(i);
        }
        // Marks tab 0 as current before the adapter is attached, matching the pager's initial page
        // 0; disabling the current button also keeps it from being clicked again.
        Btns[0].setEnabled(false);
        Btns[0].setTextColor(getResources().getColor(R.color.text_main_color));
        Views[0].setEnabled(false);
        Views[0].setBackgroundColor(getResources().getColor(R.color.text_main_color));

        // Uses the support fragment manager so the pager manages the fragments; each page comes
        // from the fragment array by position.
        viewPager.setAdapter(new MyViewFragmentAdapter(getSupportFragmentManager()));
        // Swipes reach selectedBtnViews through onPageSelected, keeping the tabs in step when the
        // user drags pages instead of tapping.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedBtnViews(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sets every tab and indicator back to enabled with font_color text and a white background,
     * then marks only the given position as selected; e.g. position 2 leaves tabs 0, 1, 3 and 4
     * enabled and disables tab 2 with text_main_color on both the button text and its indicator.
     * position must lie within both Btns and Views.
     */
    public void selectedBtnViews(int position) {
        for (int i = 0; i < Btns.length; i++) {
            Btns[i].setEnabled(true);
            Views[i].setEnabled(true);
            Btns[i].setTextColor(getResources().getColor(R.color.font_color));
            Views[i].setBackgroundColor(getResources().getColor(R.color.white));
        }
        Btns[position].setEnabled(false);
        Views[position].setEnabled(false);
        Btns[position].setTextColor(getResources().getColor(R.color.text_main_color));
        Views[position].setBackgroundColor(getResources().getColor(R.color.text_main_color));
    }

    /**
     * Returns the prebuilt fragment instance for each position rather than creating new ones.
     */
    class MyViewFragmentAdapter extends FragmentPagerAdapter {

        public MyViewFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragment[position];
        }

        @Override
        public int getCount() {
            return fragment.length;
        }
    }

    /**
     * 获取我的余额
     */
    private void getUserBalance() {
        // A status of 0 from netConnectState is treated as offline: the user is told through
        // NetFailed and no request is sent.
        NetConnect net = new NetConnect();
        int status = net.netConnectState(UserLaunchsActivity.this);
        if (status == 0) {
            Utils utils = new Utils();
            utils.NetFailed(UserLaunchsActivity.this);
        } else {
            // Retrofit delivers the callback later, so the result can arrive after the pages are
            // already showing.
            new RestClient().getUserBalance().enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Shows the generic request error and stops before any parsing is attempted.
                    if (response.body() == null) {
                        new Utils().requestError(UserLaunchsActivity.this);
                        return;
                    }
                    try {
                        // A null body, for example on an HTTP error, is handled above; only
                        // JSONException is caught here.
                        JSONObject jsonObject = new JSONObject(response.body());
                        // getString throws JSONException if either key is missing, which reaches
                        // the catch block and shows the user nothing.
                        String returncode = jsonObject.getString("returncode");
                        String message = jsonObject.getString("message");
                        // Compared as a string, so any returncode other than exactly 10000 counts
                        // as failure and shows the server's message in a toast.
                        if (!"10000".equals(returncode)) {
                            new CustomToast().showToast(UserLaunchsActivity.this, false, R.mipmap.add_delete_pic, message);
                        } else {
                            // data must be a number or a numeric string; string concatenation
                            // stores it as text, so 12.5 becomes "12.5" and 100 becomes "100.0".
                            double data = jsonObject.getDouble("data");
                            SharedPreferences sp = getSharedPreferences("userBalance", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("userBalance", data + "");
                            // commit writes synchronously before returning; its boolean result is
                            // not checked.
                            editor.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Failures with no response at all get the same generic error as an empty
                    // body.
                    Utils utils = new Utils();
                    utils.requestError(UserLaunchsActivity.this);
                }
            });
        }
    }
}
