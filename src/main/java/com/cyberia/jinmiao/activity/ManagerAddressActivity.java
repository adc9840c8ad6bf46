/*
 * Shows a member's delivery details (consignee, delivery weekday, phone, QQ, email and address)
 * and lets the user edit and submit them. onCreate loads the record once through getMemberInfo,
 * which fills the read-only text views and keeps the result in mMemberInfos. The edit button then
 * swaps those views for input fields prefilled from that record. The save button packs the inputs
 * into a single map in mList and sends it through setMemberInfo, and the reply's tip is shown in a
 * dialog. mEditNum gates both buttons, and both server calls use the Uid stored in the private
 * "userInfo" preferences, running on a worker thread while the UI thread blocks on the result.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.entity.MemberInfo;
import com.cyberia.jinmiao.entity.MemberInfos;
import com.cyberia.jinmiao.entity.MobileCode;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 功能：收货信息管理界面
 */

public class ManagerAddressActivity extends Activity {
    /**
     * The read-only TextViews show the loaded record outside edit mode. mSongTimeEditText is also
     * a TextView: it is filled by the edit-mode prefill and by the weekday picker dialog, not
     * typed into.
     */
    private TextView mConsigneeTextView, mSongTimeTextView, mConsigneeTelTextView, mQqTextView, mEmailTextView, mAddressTextView, mSongTimeEditText;
    private EditText mConsigneeEditText, mConsigneeTelEditText, mQqEditText, mEmailEditText, mAddressEditText;
    private Button mEdit, mSave;
    private TextView mBack;
    /**
     * Holds at most one map, cleared and refilled on each save, and setMemberInfo sends only its
     * first element.
     */
    private List<Map<String, String>> mList;
    private String uid;
    /**
     * Last record read from the server, null until getMemberInfo succeeds.
     */
    private MemberInfos mMemberInfos;
    /**
     * Result of the last save, null after a failed one.
     */
    private MobileCode mMobileCode;
    private SharedPreferences sp;
    private String mSongTime = "0";//送货时间：0代表不限，1代表星期一，2代表星期二，3代表星期三，4代表星期四，5代表星期五,6代表星期六，7代表星期日
    private int mEditNum = 0;//判断是否已经点击过编辑按钮，即用户是否已经在编辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_address);
        init();
        mList = new ArrayList<>();
        // The load below and each save read the Uid key from this file, and a missing key gives an
        // empty uid.
        sp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        // This waits on the UI thread until the member lookup returns. If the lookup fails,
        // mMemberInfos stays null and the edit button does nothing.
        mMemberInfos = getMemberInfo(sp.getString("Uid", ""));

        //点击修改按钮
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mEditNum only moves from 0 to 1. Nothing here sets it back, so edit mode lasts
                // until the activity closes. Without a loaded record there is nothing to edit.
                if (mEditNum == 0 && mMemberInfos != null) {
                    mEditNum = 1;
                    // Edit mode hides each display view and shows its matching input in the same
                    // place.
                    mConsigneeTextView.setVisibility(View.GONE);
                    mSongTimeTextView.setVisibility(View.GONE);
                    mConsigneeTelTextView.setVisibility(View.GONE);
                    mQqTextView.setVisibility(View.GONE);
                    mEmailTextView.setVisibility(View.GONE);
                    mAddressTextView.setVisibility(View.GONE);

                    mConsigneeEditText.setVisibility(View.VISIBLE);
                    mSongTimeEditText.setVisibility(View.VISIBLE);
                    mConsigneeTelEditText.setVisibility(View.VISIBLE);
                    mQqEditText.setVisibility(View.VISIBLE);
                    mEmailEditText.setVisibility(View.VISIBLE);
                    mAddressEditText.setVisibility(View.VISIBLE);
                    // The edit fields are prefilled from the last loaded record, which the check
                    // above makes non-null.
                    mConsigneeEditText.setText(mMemberInfos.getRealname());
                    mSongTimeEditText.setText(mMemberInfos.getSendweekday());
                    mConsigneeTelEditText.setText(mMemberInfos.getTel());
                    mQqEditText.setText(mMemberInfos.getQq());
                    mEmailEditText.setText(mMemberInfos.getEmail());
                    mAddressEditText.setText(mMemberInfos.getPeisongdizhi());
                } else if (mEditNum == 1) {
                    // A second press while editing only warns, so the fields keep what the user
                    // has typed.
                    Toast.makeText(getApplicationContext(), "您已在编辑界面，请勿重复点击编辑按钮", Toast.LENGTH_LONG).show();
                }
            }
        });

        //点击提交按钮
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is allowed only after edit mode has shown and prefilled the inputs.
                if (mEditNum == 0) {
                    Toast.makeText(getApplicationContext(), "请点击编辑按钮", Toast.LENGTH_LONG).show();
                } else if (mEditNum == 1) {
                    // Turns the weekday label back into the code sent as sendweekday, e.g. "星期三"
                    // gives "3" and "不限" gives "0". If no label matches, mSongTime keeps whatever
                    // value it held before.
                    if (mSongTimeEditText.getText().equals("星期一"))//判断送货时间选择的哪天
                    {
                        mSongTime = "1";
                    } else if (mSongTimeEditText.getText().equals("星期二")) {
                        mSongTime = "2";
                    } else if (mSongTimeEditText.getText().equals("星期三")) {
                        mSongTime = "3";
                    } else if (mSongTimeEditText.getText().equals("星期四")) {
                        mSongTime = "4";
                    } else if (mSongTimeEditText.getText().equals("星期五")) {
                        mSongTime = "5";
                    } else if (mSongTimeEditText.getText().equals("星期六")) {
                        mSongTime = "6";
                    } else if (mSongTimeEditText.getText().equals("星期天")) {
                        mSongTime = "7";
                    } else if (mSongTimeEditText.getText().equals("不限")) {
                        mSongTime = "0";
                    }
                    // Clearing first leaves exactly one map in mList, so setMemberInfo's
                    // list.get(0) always picks the map built by this save.
                    mList.clear();
                    Map<String, String> map = new HashMap<>();
                    // These keys are the names sent to the server. The phone goes as anothertel
                    // and the address as shippingAddress, unlike the getter names used when
                    // reading the record.
                    map.put("realname", mConsigneeEditText.getText().toString());
                    map.put("sendweekday", mSongTime);
                    map.put("anothertel", mConsigneeTelEditText.getText().toString());
                    map.put("qq", mQqEditText.getText().toString());
                    map.put("email", mEmailEditText.getText().toString());
                    map.put("shippingAddress", mAddressEditText.getText().toString());
                    mList.add(map);
                    System.out.println("====resultString==" + mList);
                    // The request waits on the UI thread. On failure mMobileCode is null and no
                    // dialog is shown, so the user stays in edit mode and can save again.
                    mMobileCode = setMemberInfo(sp.getString("Uid", ""), mList);
                    if (mMobileCode == null) return;
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ManagerAddressActivity.this);
                    // The server's tip text becomes the dialog title, and the dialog has no
                    // message body.
                    dialog.setTitle(mMobileCode.getTip());
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

        //点击选择送货时间
        mSongTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh picker from public_date_dialog. Its eight rows set the
                // label to 不限 or to one of 星期一 through 星期天 and then close the picker.
                LinearLayout layout = (LinearLayout) LayoutInflater.from(ManagerAddressActivity.this).inflate(R.layout.public_date_dialog, null);
                final AlertDialog dialog = new AlertDialog.Builder(ManagerAddressActivity.this).create();
                // The custom layout is put into the window after show(), once the dialog has built
                // its own content, so it is what the user sees.
                dialog.show();
                dialog.getWindow().setContentView(layout);
                LinearLayout week = (LinearLayout) layout.findViewById(R.id.week);
                LinearLayout week1 = (LinearLayout) layout.findViewById(R.id.week1);
                LinearLayout week2 = (LinearLayout) layout.findViewById(R.id.week2);
                LinearLayout week3 = (LinearLayout) layout.findViewById(R.id.week3);
                LinearLayout week4 = (LinearLayout) layout.findViewById(R.id.week4);
                LinearLayout week5 = (LinearLayout) layout.findViewById(R.id.week5);
                LinearLayout week6 = (LinearLayout) layout.findViewById(R.id.week6);
                LinearLayout week7 = (LinearLayout) layout.findViewById(R.id.week7);
                week.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this row also sets mSongTime directly. The other rows change just
                        // the label, and the save handler derives the code from that label.
                        mSongTimeEditText.setText("不限");
                        mSongTime = "0";
                        dialog.dismiss();
                    }
                });
                week1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSongTimeEditText.setText("星期一");
                        dialog.dismiss();
                    }
                });
                week2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSongTimeEditText.setText("星期二");
                        dialog.dismiss();
                    }
                });
                week3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSongTimeEditText.setText("星期三");
                        dialog.dismiss();
                    }
                });
                week4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSongTimeEditText.setText("星期四");
                        dialog.dismiss();
                    }
                });
                week5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSongTimeEditText.setText("星期五");
                        dialog.dismiss();
                    }
                });
                week6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSongTimeEditText.setText("星期六");
                        dialog.dismiss();
                    }
                });
                week7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSongTimeEditText.setText("星期天");
                        dialog.dismiss();
                    }
                });
            }
        });

        //点击返回
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without sending anything, so unsaved edits are dropped.
                finish();
            }
        });
    }

    //实例化控件
    private void init() {
        // Must run after setContentView, because each lookup searches the inflated layout. Each
        // display view has an edit counterpart under a matching ID.
        mConsigneeTextView = (TextView) findViewById(R.id.consigneeTextView);
        mSongTimeTextView = (TextView) findViewById(R.id.songTimeTextView);
        mConsigneeTelTextView = (TextView) findViewById(R.id.consigneeTelTextView);
        mQqTextView = (TextView) findViewById(R.id.qqTextView);
        mEmailTextView = (TextView) findViewById(R.id.emailTextView);
        mAddressTextView = (TextView) findViewById(R.id.addressTextView);
        mConsigneeEditText = (EditText) findViewById(R.id.consigneeEditText);
        mSongTimeEditText = (TextView) findViewById(R.id.songTimeEditText);
        mConsigneeTelEditText = (EditText) findViewById(R.id.consigneeTelEditText);
        mQqEditText = (EditText) findViewById(R.id.qqEditText);
        mEmailEditText = (EditText) findViewById(R.id.emailEditText);
        mAddressEditText = (EditText) findViewById(R.id.addressEditText);
        mEdit = (Button) findViewById(R.id.edit);
        mSave = (Button) findViewById(R.id.save);
        mBack = (TextView) findViewById(R.id.back);
    }

    //获取会员信息
    private MemberInfos getMemberInfo(String uid) {
        // A new pool is created on each call, and the CallableImpl named getMemberInfo returns the
        // JSON string. Any exception is caught and printed, and the method returns whatever
        // mMemberInfos holds at that point, which is null after a failed first load.
        ExecutorService exc = Executors.newFixedThreadPool(3);
        CallableImpl callableImpl = new CallableImpl("getMemberInfo", new Object[]{uid});
        try {
            Future<String> future = exc.submit(callableImpl);
            // Blocks until the worker finishes. An exception thrown there arrives as an
            // ExecutionException and lands in the catch below.
            String resultString = future.get();
            Gson gson = new Gson();
            MemberInfo mMemberInfo = gson.fromJson(resultString, MemberInfo.class);
            // The field is assigned here as well as returned, so onCreate's assignment stores the
            // same object.
            mMemberInfos = mMemberInfo.getInfo();
            mConsigneeTextView.setText(mMemberInfos.getRealname());
            mSongTimeTextView.setText(mMemberInfos.getSendweekday());
            mConsigneeTelTextView.setText(mMemberInfos.getTel());
            mQqTextView.setText(mMemberInfos.getQq());
            mEmailTextView.setText(mMemberInfos.getEmail());
            mAddressTextView.setText(mMemberInfos.getPeisongdizhi());
            exc.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mMemberInfos;
    }

    //更新修改后的用户信息
    private MobileCode setMemberInfo(String uid, List<Map<String, String>> list) {
        System.out.println("====resultString==" + list);
        ExecutorService exc = Executors.newFixedThreadPool(3);
        // The list must hold at least one map. list.get(0) runs before the try, so an empty list
        // throws out of this method instead of giving null. The uid and that map become the two
        // arguments of the setMemberInfo call, whose JSON reply is parsed into MobileCode.
        CallableImpl callableImpl = new CallableImpl("setMemberInfo", new Object[]{uid, list.get(0)});
        try {
            Future<String> future = exc.submit(callableImpl);
            String resultString = future.get();
            Gson gson = new Gson();
            System.out.println("====resultString==" + resultString);
            mMobileCode = gson.fromJson(resultString, MobileCode.class);
            exc.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
            mMobileCode = null;
        }
        // A failed call gives back null, never the previous result.
        return mMobileCode;
    }
}
