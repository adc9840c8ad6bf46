/*
 * Lets the user pick a book registration station from a list built for their current province,
 * then saves the choice and routes to a screen chosen by how this one was opened. A Baidu
 * LocationClient delivers positions. Each position is reverse-geocoded with Geocoder, trimmed to a
 * province name and passed to getHBGList, which fetches the stations, installs the adapter and
 * closes the loading dialog. Tapping a row opens a confirm dialog. Confirming calls setSite with
 * the row's station ID and then, by the isResult extra, opens the book detail screen, returns a
 * result, or opens the tab screen. mList is shared by the loader and the click handler, so a
 * tapped position indexes the list fetched last.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.adapter.HBGListviewAdapter;
import com.cyberia.jinmiao.entity.HBG;
import com.cyberia.jinmiao.entity.HBGList;
import com.cyberia.jinmiao.entity.MobileCode;
import com.cyberia.jinmiao.fragment.MyFragment;
import com.cyberia.jinmiao.utils.CallableImpl;
import com.cyberia.jinmiao.utils.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 换登记站
 */
public class ChangeHBGActivity extends Activity {
    private HBGListviewAdapter adapter;
    private ListView mListview;
    private List<HBGList> mList;
    private TextView mBack;
    private SharedPreferences sp;
    private String uid;
    private String bookId;
    /**
     * Entry mode from the "isResult" extra: 1 from book detail (the default), 0 from the profile
     * page, 3 for the tab screen route. Any other value only closes the screen on confirm.
     */
    private int mIsResult;
    /**
     * Result of the last setSite call; it stays null until setSite parses a response.
     */
    MobileCode mMobileCode;
    private LocationClient locationClient = null;
    private String mProvince = null;
    private static final int UPDATE_TIME = 100;

    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changehbg_listview);
        // Indeterminate and cancelable; only getHBGList dismisses it, and only after a station
        // list has been parsed.
        pd = ProgressDialog.show(ChangeHBGActivity.this, "", "loading...", true,
                true);
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(2);
        option.setProdName("LocationDemo"); // 设置产品线名称
        option.setScanSpan(UPDATE_TIME);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceivePoi(BDLocation location) {

            }

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    Geocoder geocoder = new Geocoder(getApplicationContext());
                    List<Address> list = null;
                    try {
                        // Asks for at most one address for the reported coordinates. An
                        // IOException leaves list null, which the check below treats as no
                        // province.
                        list = geocoder.getFromLocation(location.getLatitude(),
                                location.getLongitude(), 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // 地址解析失败或没有省份名称时没有可用的省份
                    if (list == null || list.isEmpty() || TextUtils.isEmpty(list.get(0).getAdminArea())) {
                        return;
                    }

                    list.get(0).getAdminArea().length();

                    System.out
                            .println("getProvince++++"
                                    + list.get(0)
                                    .getAdminArea()
                                    .substring(
                                            0,
                                            list.get(0).getAdminArea().length() - 1));
                    // 去掉省份名称的最后一个字
                    mProvince = list.get(0)
                            .getAdminArea()
                            .substring(
                                    0,
                                    list.get(0).getAdminArea().length() - 1);
                    // Example: an admin area of 浙江省 becomes 浙江, which is sent as the siteList
                    // argument. This runs for every delivered location that resolves to a
                    // province.
                    mList = getHBGList(mProvince);

                }
            }
        });
        // Positions arrive through the listener after start(); the list stays empty until the
        // first one yields a province.
        locationClient.start();

        // init() must run before the listeners below are attached, since it looks up mListview and
        // mBack.
        init();
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        uid = sp.getString("Uid", "");
        Intent intent = getIntent();
        // Defaults to 1 when the extra is absent, so the book ID is read in that case too.
        mIsResult = intent.getIntExtra("isResult", 1);
        if (mIsResult == 1) {
            bookId = intent.getStringExtra("BookId");
        }
        // Starts empty. getHBGList later replaces it with the fetched list, which is the list the
        // adapter shows.
        mList = new ArrayList<HBGList>();

        mListview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                LinearLayout mChangeHBGLayout = (LinearLayout) LayoutInflater
                        .from(ChangeHBGActivity.this).inflate(
                                R.layout.public_change_hbg_dialog, null);
                final AlertDialog dialog = new AlertDialog.Builder(
                        ChangeHBGActivity.this).create();
                // The layout is placed after show() so the dialog's default content does not
                // replace it.
                dialog.show();
                dialog.getWindow().setContentView(mChangeHBGLayout);// 加载到AlertDialog中
                Button mcancle = (Button) mChangeHBGLayout
                        .findViewById(R.id.cancle);
                Button mfinish = (Button) mChangeHBGLayout
                        .findViewById(R.id.finish);
                mcancle.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                mfinish.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (mIsResult == 1) {// 从书籍详情页进入
                            Intent intent = new Intent(ChangeHBGActivity.this,
                                    LendDetailActivity1.class);
                            intent.putExtra("BookId", bookId);

                            // setSite runs after startActivity. It blocks until the server answers
                            // and then shows the tip as a toast.
                            startActivity(intent);
                            setSite(uid, mList.get(position).getId());
                            dialog.dismiss();
                        } else if (mIsResult == 0) {// 从我的页面进入
                            mMobileCode = setSite(uid, mList.get(position)
                                    .getId());
                            // The target class here only labels the intent: setResult hands the
                            // intent back to the caller, and the activity is never started.
                            Intent intent = new Intent(ChangeHBGActivity.this,
                                    MyFragment.class);
                            intent.putExtra(Constant.HBG,
                                    mList.get(position).getZdtitle());
                            intent.putExtra("flag", mMobileCode == null ? "0" : mMobileCode.getFlag());
                            // Returns the chosen station title and setSite's flag ("0" when the
                            // request failed) to the caller under result code 100.
                            setResult(100, intent);
                            dialog.dismiss();
                        } else if (mIsResult == 3) {
                            Intent intent = new Intent(ChangeHBGActivity.this,
                                    TabBottomActivity.class);
                            startActivity(intent);
                            finish();
                            setSite(uid, mList.get(position).getId());
                            dialog.dismiss();
                        }

                        // Every confirm ends here, so the screen closes in all modes, including an
                        // unmatched isResult.
                        finish();
                    }
                });
            }

        });

        mBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止定位，位置更新不再回调本页面
        locationClient.stop();
    }

    private void init() {
        mListview = (ListView) findViewById(R.id.listView1);
        mBack = (TextView) findViewById(R.id.back);

    }

    // 获取换登记站列表
    private List<HBGList> getHBGList(String Province) {
        ExecutorService exc = Executors.newFixedThreadPool(3);
        CallableImpl callableImpl = new CallableImpl("siteList",
                new Object[]{Province});
        try {
            Future<String> future = exc.submit(callableImpl);
            // shutdown() stops new submissions but lets the task already submitted run, so get()
            // still returns its result.
            exc.shutdown();
            String resultString = future.get();
            System.out.println("getHBGList" + resultString);
            Gson gson = new Gson();
            HBG mHBG = gson.fromJson(resultString, HBG.class);
            // The parsed list replaces mList and backs the new adapter, so tap positions index it.
            // On an exception both mList and the loading dialog are left as they were.
            mList = mHBG.getList();
            adapter = new HBGListviewAdapter(mList, getApplicationContext());
            mListview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            pd.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    // 更换某一地区图书登记站
    private MobileCode setSite(String uid, String HBGId) {
        ExecutorService exc = Executors.newFixedThreadPool(3);
        CallableImpl callableImpl = new CallableImpl("setSite",
                new Object[]{uid, HBGId});
        try {
            Future<String> future = exc.submit(callableImpl);
            String resultString = future.get();
            System.out.println("----------+resultString--" + resultString);
            Gson gson = new Gson();
            // On an exception mMobileCode keeps its previous value, and that value is what the
            // caller receives.
            mMobileCode = gson.fromJson(resultString, MobileCode.class);
            // The server's tip is shown after every successful parse, whichever mode called
            // setSite.
            Toast.makeText(getApplicationContext(), mMobileCode.getTip(),
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mMobileCode;
    }
}
