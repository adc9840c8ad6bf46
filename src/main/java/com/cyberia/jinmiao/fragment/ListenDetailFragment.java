/*
 * Shows one audio book's details and controls its playback through MyService by sending it intents
 * with fixed action strings. On creation it reads the user id and name from the "userInfo"
 * preferences and the book ids from the launching intent. It then checks audio permission with a
 * blocking request and loads book details on a worker thread, which hands the result to the
 * handler for display. Clicks pass the login check and, for most buttons, the permission code
 * before they play, pause, resume, stop, collect, open the history list or jump to the next
 * history entry. A broadcast receiver moves the seek bar, dragging it sends a seek position back,
 * and changing book relaunches ListenDetailActivity1 and finishes this activity.
 */
package com.cyberia.jinmiao.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.activity.ListenDetailActivity1;
import com.cyberia.jinmiao.activity.UserLoginActivity;
import com.cyberia.jinmiao.adapter.PopListViewAdapter;
import com.cyberia.jinmiao.entity.AudioBookInfo;
import com.cyberia.jinmiao.entity.MobileCode;
import com.cyberia.jinmiao.entity.VoiceBook;
import com.cyberia.jinmiao.service.MyService;
import com.cyberia.jinmiao.service.ServiceisWorked;
import com.cyberia.jinmiao.utils.CallableImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * @ClassName: ListenDetailFragment
 * @Description: 听力详情Fragment
 */
public class ListenDetailFragment extends Fragment implements View.OnClickListener {
    private TextView mContent;//内容
    private TextView mTitle;//书籍标题
    private TextView mTitle1;//书籍标题1
    private TextView mZb;//主播
    private TextView mAuthor;//作者
    private TextView mTimeLong;//时长
    private Button mPlay;//播放
    private Button mNoPlay;//停止
    private Button mStop;//暂停
    private Button mStopStart;//继续播放
    private TextView URl;//路径
    /**
     * Holds the book id from the details reply; the collect case sends this text, while the
     * uncollect case sends mBookID.
     */
    private TextView BookId;//书籍Id
    private Button mListenCollect;//收藏
    private Button cancleListenCollect;//取消收藏
    private ListView mListView;//PopListView听力历史列表
    /**
     * Never changed here; it is passed on to the play intent and to every relaunch of
     * ListenDetailActivity1.
     */
    private String ArticleTypeId;//文章类型ID
    private LinearLayout liner;//查看听力历史的父容器
    private ImageButton lestenHistory;//查看听力历史
    private ImageButton next_music;//下一首听力
    /**
     * Launch mode from the "next" extra: "1" auto-plays, "2" leaves the service as it is, and
     * anything else stops a running service. It must not be null, since onCreateView calls equals
     * on it.
     */
    private String mNext;

    /**
     * Written by getAudioBookInfo, both on the worker thread and, when next is "1", on the main
     * thread. The play case does nothing while it is null.
     */
    private AudioBookInfo mAudioBookInfo;
    /**
     * History list, refetched on each history or next click; the popup adapter and its item clicks
     * read this field.
     */
    private VoiceBook mVoiceBook;
    /**
     * Permission reply: flag "1" allows play, history and next, and any other flag shows its tip
     * in a dialog. If the request failed and left it null, those three buttons do nothing.
     */
    private MobileCode mMobileCode;
    /**
     * Shared by collect and uncollect, so it holds whichever reply came last.
     */
    private MobileCode mCollectCode;
    private MobileCode mHistoryCode;

    private String mUsername;
    private String mAudioID;
    private String mBookID;

    private SharedPreferences sp;
    /**
     * Empty when "Uid" is missing from the preferences; it is sent with every server request.
     */
    private String userId;
    private PopupWindow popWind;
    //判断进度条
    private MyReceiver receiver = null;
    private IntentFilter filter;
    private SeekBar musicProgress;

    /**
     * Reset by JudgeLogin at the start of every click, so its value only matters inside the
     * current click.
     */
    private boolean isLogin = true;

    /**
     * Explicit target so that the action-string intents reach MyService.
     */
    private ComponentName component;
    private PopListViewAdapter adapter;

    private ImageView mImageView;
    AbImageLoader mAbImageLoader = null;//图片加载器
    /**
     * Last position and length broadcast by the service. SeekBarChangeEvent uses duration to turn
     * bar progress back into a seek position.
     */
    private int position, duration;//进度条

    /**
     * Created with the looper of the thread that builds the fragment, so the views are only
     * touched there and not on the worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AudioBookInfo audioBookInfo = (AudioBookInfo) msg.obj;
            mContent.setText(audioBookInfo.getInfos().getBrief());
            mTitle.setText(audioBookInfo.getInfos().getSubject());
            mZb.setText(audioBookInfo.getInfos().getZhubo());
            mAuthor.setText(audioBookInfo.getInfos().getZhuozhe());
            mTimeLong.setText(audioBookInfo.getInfos().getTotaltime() + "分钟");
            mTitle1.setText(audioBookInfo.getInfos().getSubject());
            mAbImageLoader.display(mImageView, audioBookInfo.getInfos().getMainpic());
            URl.setText(audioBookInfo.getInfos().getMp3_path());
            BookId.setText(audioBookInfo.getInfos().getBookID());
            // Only shows the cancel-collect button when isCollect is "1"; it is never hidden here,
            // and stays in whatever state the layout gave it.
            if (audioBookInfo.getInfos().getIsCollect().equals("1")) {
                cancleListenCollect.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Runs the blocking details request off the main thread. The view is only filled when the
     * reply exists and its flag is "1", otherwise the fields stay as inflated.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mAudioBookInfo = getAudioBookInfo(mAudioID, userId, mBookID);
            if (mAudioBookInfo != null && mAudioBookInfo.getFlag().equals("1")) {
                Message msg = new Message();
                msg.obj = mAudioBookInfo;
                msg.what = 1;
                handler.sendMessage(msg);
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout has to be inflated and bound by init before anything below touches a view
        // field.
        View view = inflater.inflate(R.layout.fragment_listen_detail, null);
        init(view);
        // Obtained before the worker thread starts further down, so the handler can display the
        // cover image.
        mAbImageLoader = AbImageLoader.getInstance(getActivity());

        Intent intent = getActivity().getIntent();
        // Both values default to empty. An empty username makes JudgeLogin show the login dialog
        // on every click.
        sp = this.getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userId = sp.getString("Uid", "");
        mUsername = sp.getString("username", "");

        mAudioID = intent.getStringExtra("audioID");
        mBookID = intent.getStringExtra("BookId");
        mNext = intent.getStringExtra("next");
        ArticleTypeId = intent.getStringExtra("ArticleTypeId");

        // Blocks the main thread until the permission reply arrives; a failure leaves mMobileCode
        // at its earlier value, which is null on first creation.
        mMobileCode = getAudioAuth(userId);
        new Thread(runnable).start();

        mPlay.setOnClickListener(this);
        mNoPlay.setOnClickListener(this);
        lestenHistory.setOnClickListener(this);
        next_music.setOnClickListener(this);
        mListenCollect.setOnClickListener(this);
        cancleListenCollect.setOnClickListener(this);
        mStop.setOnClickListener(this);
        mStopStart.setOnClickListener(this);

        //播放服务组件
        component = new ComponentName(this.getActivity(), MyService.class);
        //为Seekbar绑定事件监听器
        musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        receiver = new MyReceiver();
        filter = new IntentFilter();
        filter.addAction("com.cyberia.jinmiao");
        // Progress broadcasts arrive on the "com.cyberia.jinmiao" action; onDestroy unregisters
        // this receiver.
        getActivity().registerReceiver(receiver, filter);

        // Sets the button visibility from the service's current state before the launch mode is
        // handled.
        serviceIsWorked();

        if (mNext.equals("1")) {
            // Fills mAudioBookInfo synchronously, because the play case needs it and the worker
            // thread may not have finished yet.
            getAudioBookInfo(mAudioID, userId, mBookID);
            // Runs the same path as a user tap on play, including the login and permission checks.
            mPlay.performClick();
            serviceIsWorked();
        } else if (mNext.equals("2")) {

            // The result is discarded, so this branch changes nothing and the running service
            // keeps playing.
            ServiceisWorked.isWorked(this.getActivity());
        } else {
            // For any other mode, a playing service is stopped so the newly opened book does not
            // continue the previous audio; serviceIsWorked then resets the buttons.
            if (ServiceisWorked.isWorked(this.getActivity())) {
                Intent mIntent5 = new Intent(getActivity(), MyService.class);
                getActivity().stopService(mIntent5);
                serviceIsWorked();

            }
        }

        return view;
    }


    /**
     * Binds every view field except mListView, which belongs to the popup layout and is bound in
     * popListview.
     */
    private void init(View view) {
        mContent = (TextView) view.findViewById(R.id.content);
        mTitle = (TextView) view.findViewById(R.id.title);
        mZb = (TextView) view.findViewById(R.id.zb);
        mAuthor = (TextView) view.findViewById(R.id.author);
        mTimeLong = (TextView) view.findViewById(R.id.timeLong);
        mImageView = (ImageView) view.findViewById(R.id.ImageView);

        mTitle1 = (TextView) view.findViewById(R.id.title1);
        mPlay = (Button) view.findViewById(R.id.listen);
        mNoPlay = (Button) view.findViewById(R.id.noListen);
        musicProgress = (SeekBar) view.findViewById(R.id.music_progress);
        URl = (TextView) view.findViewById(R.id.URl);
        BookId = (TextView) view.findViewById(R.id.BookId);
        mListenCollect = (Button) view.findViewById(R.id.listenCollect);
        lestenHistory = (ImageButton) view.findViewById(R.id.lestenHistory);
        next_music = (ImageButton) view.findViewById(R.id.next_music);
        liner = (LinearLayout) view.findViewById(R.id.liner);
        cancleListenCollect = (Button) view.findViewById(R.id.cancleListenCollect);
        mStop = (Button) view.findViewById(R.id.stop);
        mStopStart = (Button) view.findViewById(R.id.play);
    }

    /**
     * Each call makes a new pool, submits a CallableImpl named after the remote method, and blocks
     * on the future. It then parses the JSON into mAudioBookInfo. On any exception the earlier
     * field value is returned unchanged.
     */
    private AudioBookInfo getAudioBookInfo(String audioID, String userId, String bookID) {
        ExecutorService exc = Executors.newFixedThreadPool(5);
        CallableImpl csq1 = new CallableImpl("getAudioBookInfo", new Object[]{audioID, userId, bookID});
        try {
            Future<String> future = exc.submit(csq1);
            String resultString = future.get();
            Gson gson = new Gson();
            mAudioBookInfo = gson.fromJson(resultString, AudioBookInfo.class);

            // The pool is only shut down when the request and the parse both succeed.
            exc.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAudioBookInfo;
    }

    /**
     * Blocks until the reply arrives; on failure the earlier mCollectCode is returned.
     */
    private MobileCode audiocollect(String userId, String bookId) {
        ExecutorService exc = Executors.newFixedThreadPool(3);
        CallableImpl csq1 = new CallableImpl("audiocollect", new Object[]{userId, bookId});
        try {
            Future<String> future = exc.submit(csq1);
            String resultString = future.get();
            Gson gson = new Gson();
            // Gson returns null for a null reply, so the caller must check the result for null as
            // well as its flag.
            mCollectCode = gson.fromJson(resultString, MobileCode.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCollectCode;
    }

    @Override
    public void onClick(View v) {
        // Runs before every button, so an empty username shows the login dialog even for pause,
        // resume and stop, which do not check isLogin.
        isLogin = JudgeLogin(mUsername);
        switch (v.getId()) {
            //继续播放
            case R.id.play:
                // Resume only acts while the service is running. The button swap then shows pause
                // again.
                if (ServiceisWorked.isWorked(getActivity())) {
                    mStopStart.setVisibility(View.GONE);
                    mStop.setVisibility(View.VISIBLE);
                    // The action string is used as it stands; the service decides what it does.
                    Intent mIntent1 = new Intent("com.csq.ServiceTest.PREVIOUS_ACTION");
                    mIntent1.setComponent(component);
                    getActivity().startService(mIntent1);
                }
                break;
            //暂停播放
            case R.id.stop:
                // Pause mirrors resume: it only acts while the service is running and swaps the
                // two buttons back.
                if (ServiceisWorked.isWorked(getActivity())) {
                    mStopStart.setVisibility(View.VISIBLE);
                    mStop.setVisibility(View.GONE);
                    Intent mIntent = new Intent("com.csq.ServiceTest.PAUSE_ACTION");
                    mIntent.setComponent(component);
                    getActivity().startService(mIntent);
                }
                break;
            case R.id.next_music:
                // Next needs the user logged in, a permission reply and a running service, and it
                // refetches the history list each time.
                if (isLogin && mMobileCode != null) {
                    if (ServiceisWorked.isWorked(getActivity())) {
                        if (mMobileCode.getFlag().equals("1")) {
                            mVoiceBook = getVoiceBookList(userId);
                            // Looks up the current book and launches the entry after it. Example:
                            // for [A, B, C] and mBookID B, the last id is C, so i=1 matches and C
                            // is opened. If mBookID is C, no iteration does anything.
                            for (int i = 0; mVoiceBook != null && i < mVoiceBook.getLists().size(); i++) {
                                // This guard keeps get(i + 1) in range, since the current book is
                                // then never the last entry.
                                if (!mBookID.equals(mVoiceBook.getLists().get(mVoiceBook.getLists().size() - 1).getBookid())) {
                                    if (mBookID.equals(mVoiceBook.getLists().get(i).getBookid())) {
                                        Intent mIntent1 = new Intent(getActivity(), MyService.class);
                                        getActivity().stopService(mIntent1);
                                        Intent intent1 = new Intent(getActivity(), ListenDetailActivity1.class);
                                        intent1.putExtra("BookId", mVoiceBook.getLists().get(i + 1).getBookid());
                                        intent1.putExtra("audioID", mVoiceBook.getLists().get(i + 1).getAudioID());
                                        intent1.putExtra("ArticleTypeId", ArticleTypeId);
                                        // "1" makes the relaunched fragment fetch details and
                                        // start playing at once.
                                        intent1.putExtra("next", "1");
                                        startActivity(intent1);
                                        getActivity().finish();
                                    }
                                }
                            }
                        } else {
                            // Permission was refused: the server's tip is shown, and the dialog's
                            // single button only closes it.
                            LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
                                    .inflate(R.layout.public_book_dialog, null);
                            Button login = (Button) layout.findViewById(R.id.finish);
                            TextView title = (TextView) layout.findViewById(R.id.title);
                            title.setText(mMobileCode.getTip());
                            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                            dialog.show();
                            dialog.getWindow().setContentView(layout);
                            login.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                }
                break;
            // 查看听力历史
            case R.id.lestenHistory:
                if (isLogin && mMobileCode != null) {
                    if (mMobileCode.getFlag().equals("1")) {
                        mVoiceBook = getVoiceBookList(userId);
                        // popListview reads mVoiceBook, so the popup opens only when the fetch
                        // gave a list.
                        if (mVoiceBook != null) popUpMyOverflow();
                    } else {
                        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
                                .inflate(R.layout.public_book_dialog, null);
                        Button login = (Button) layout.findViewById(R.id.finish);
                        TextView title = (TextView) layout.findViewById(R.id.title);
                        title.setText(mMobileCode.getTip());
                        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.show();
                        dialog.getWindow().setContentView(layout);
                        login.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
                break;
            // 播放听力书籍
            case R.id.listen:
                // Play also needs the book details, because the mp3 path comes from them.
                if (isLogin && mMobileCode != null && mAudioBookInfo != null) {
                    if (mMobileCode.getFlag().equals("1")) {
                        // Records the book in the listening history before playback starts; the
                        // reply is not checked.
                        addVoiceBookList(userId, mBookID);
                        // The same receiver is registered again here, on top of the registration
                        // in onCreateView.
                        getActivity().registerReceiver(receiver, filter);
                        String url = mAudioBookInfo.getInfos().getMp3_path();
                        // 播放url对应的音频
                        Intent mIntent = new Intent("com.csq.ServiceTest.PLAY_ACTION");
                        mIntent.setComponent(component);
                        // The service gets the url with the ids and the type id under these extra
                        // keys.
                        mIntent.putExtra("url", url);
                        mIntent.putExtra("mBookID", mBookID);
                        mIntent.putExtra("mAudioID", mAudioID);
                        mIntent.putExtra("ArticleTypeId", ArticleTypeId);
                        getActivity().startService(mIntent);

                        // Runs right after startService, so the result depends on whether the
                        // service is already reported as running.
                        serviceIsWorked();
                    } else {
                        LinearLayout dialog_layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                                R.layout.public_book_dialog, null);
                        Button dialog_bt = (Button) dialog_layout.findViewById(R.id.finish);
                        TextView mTitle = (TextView) dialog_layout.findViewById(R.id.title);
                        mTitle.setText(mMobileCode.getTip());
                        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.show();
                        dialog.getWindow().setContentView(dialog_layout);
                        dialog_bt.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                            }
                        });
                    }
                }
                break;
            // 停止听力
            case R.id.noListen:
                // The bar is cleared before stopping, so the last broadcast position does not
                // remain on screen.
                musicProgress.setProgress(0);
                musicProgress.setSecondaryProgress(0);

                Intent mIntent5 = new Intent(getActivity(), MyService.class);
                getActivity().stopService(mIntent5);

                serviceIsWorked();
                break;
            //听力收藏
            case R.id.listenCollect:
                if (isLogin) {
                    // Sends the id shown in the BookId view, which the handler filled from the
                    // details reply.
                    mCollectCode = audiocollect(userId, BookId.getText().toString());
                    if (mCollectCode != null && mCollectCode.getFlag().equals("1")) {
                        cancleListenCollect.setVisibility(View.VISIBLE);
                    }
                }
                break;

            //取消书籍收藏
            case R.id.cancleListenCollect:
                if (isLogin) {
                    // Uncollect sends mBookID from the intent, not the displayed id.
                    mCollectCode = unAudiocollect(userId, mBookID);
                    if (mCollectCode != null && mCollectCode.getFlag().equals("1")) {
                        cancleListenCollect.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Keeps the buttons in step with the service. While it runs, stop and pause are shown but the
     * resume button's visibility is left as it is. When it has stopped, stop is hidden, pause
     * becomes resume and the bar is reset.
     */
    private void serviceIsWorked() {
        if (ServiceisWorked.isWorked(getActivity())) {
            mNoPlay.setVisibility(View.VISIBLE);
            mStop.setVisibility(View.VISIBLE);
        } else {
            mNoPlay.setVisibility(View.GONE);
            musicProgress.setProgress(0);
            mStopStart.setVisibility(View.VISIBLE);
            mStop.setVisibility(View.GONE);
        }
    }

    /**
     * 显示PopupWindow
     */
    public void popUpMyOverflow() {
        // A fresh copy of the fragment layout is inflated only to serve as the anchor view for
        // showAtLocation.
        View parentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_listen_detail, null);

        View popView = getActivity().getLayoutInflater().inflate(R.layout.fragment_popup_more, null);
        popListview(popView);

        popWind = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置背景
        popWind.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // With a background drawable set and focus granted, a touch outside the popup dismisses
        // it.
        popWind.setOutsideTouchable(true);
        //弹出动画
        popWind.setAnimationStyle(android.R.style.Animation_Dialog);
        // With BOTTOM gravity the y offset counts up from the bottom edge, so the popup sits above
        // the history bar by the height of liner.
        popWind.showAtLocation(parentView, Gravity.BOTTOM | Gravity.RIGHT, 0, liner.getHeight());
    }

    /**
     * Rounds dp to pixels by adding 0.5 before truncating. Example: 3 dp at density 1.5 gives 4.5
     * + 0.5 = 5.0, so 5 px.
     */
    public int Dp2Px(Context context, float i) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (i * density + 0.5F);
    }

    /**
     * Same blocking pattern as getAudioBookInfo. On failure the earlier mMobileCode is returned,
     * which is null on first use.
     */
    private MobileCode getAudioAuth(String userId) {
        ExecutorService exc = Executors.newFixedThreadPool(3);
        CallableImpl csq1 = new CallableImpl("getAudioAuth", new Object[]{userId});
        try {
            Future<String> future = exc.submit(csq1);
            String resultString = future.get();
            Gson gson = new Gson();
            mMobileCode = gson.fromJson(resultString, MobileCode.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mMobileCode;
    }

    /**
     * 填充数据
     */
    private void popListview(View view) {
        // The adapter is built from mVoiceBook's list, so the caller must make sure mVoiceBook is
        // not null.
        mListView = (ListView) view.findViewById(R.id.mListView);
        adapter = new PopListViewAdapter(mVoiceBook.getLists(), getActivity(), userId);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stops any playback before switching books. The relaunch uses next "0", which
                // again stops a running service and does not auto-play.
                if (ServiceisWorked.isWorked(getActivity())) {
                    Intent mIntent5 = new Intent(getActivity(), MyService.class);
                    getActivity().stopService(mIntent5);
                }

                Intent intent = new Intent(getActivity(), ListenDetailActivity1.class);
                intent.putExtra("BookId", mVoiceBook.getLists().get(position).getBookid());
                intent.putExtra("audioID", mVoiceBook.getLists().get(position).getAudioID());
                intent.putExtra("ArticleTypeId", ArticleTypeId);
                intent.putExtra("next", "0");
                startActivity(intent);

                // The popup is dismissed before finish so it does not outlive its activity.
                popWind.dismiss();
                getActivity().finish();
            }
        });

    }

    /**
     * Blocks until the history list arrives. On failure the previous mVoiceBook, possibly stale,
     * is returned.
     */
    private VoiceBook getVoiceBookList(String userId) {
        ExecutorService exc = Executors.newFixedThreadPool(3);
        CallableImpl csq1 = new CallableImpl("getVoiceBookList", new Object[]{userId});
        try {
            Future<String> future = exc.submit(csq1);
            String resultString = future.get();
            Gson gson = new Gson();
            mVoiceBook = gson.fromJson(resultString, VoiceBook.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mVoiceBook;
    }

    /**
     * Records the book in the listening history; the reply goes to mHistoryCode.
     */
    private MobileCode addVoiceBookList(String userId, String BookID) {
        ExecutorService exc = Executors.newFixedThreadPool(3);
        CallableImpl csq1 = new CallableImpl("addVoiceBookList", new Object[]{userId, BookID});
        try {
            Future<String> future = exc.submit(csq1);
            String resultString = future.get();
            Gson gson = new Gson();
            // Only this field receives the reply; onClick ignores the return value.
            mHistoryCode = gson.fromJson(resultString, MobileCode.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mHistoryCode;
    }

    //取消书籍收藏
    private MobileCode unAudiocollect(String userId, String BookId) {
        // Same blocking pattern; like getAudioBookInfo, it shuts its pool down only on success.
        ExecutorService exc = Executors.newFixedThreadPool(3);
        CallableImpl csq = new CallableImpl("unAudiocollect", new Object[]{userId, BookId});
        try {
            Future<String> future = exc.submit(csq);
            String resultString = future.get();
            Gson gson = new Gson();
            mCollectCode = gson.fromJson(resultString, MobileCode.class);
            exc.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCollectCode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver once, the counterpart of the registration in onCreateView.
        getActivity().unregisterReceiver(receiver);
        // Finishes the host activity together with the fragment.
        getActivity().finish();
    }

    //登录判断
    private Boolean JudgeLogin(String username) {
        // Only an exactly empty username counts as logged out. The dialog's login button opens
        // UserLoginActivity, but mUsername was read once in onCreateView and stays empty here
        // until the fragment is recreated.
        if (username.equals("")) {
            isLogin = false;
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                    R.layout.public_choose_login_dialog, null);
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.show();
            dialog.getWindow().setContentView(layout);
            Button cancle = (Button) layout.findViewById(R.id.cancle);
            Button login = (Button) layout.findViewById(R.id.login);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });

        } else {
            isLogin = true;
        }
        // Sets the field and returns the same value, which onClick stores in isLogin again.
        return isLogin;
    }

    /**
     * Reads the service's broadcast; getInt gives 0 for any missing extra.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            // The "percent" value goes straight to the secondary progress, so it is read on the
            // bar's own scale.
            int seconeds = bundle.getInt("percent");
            position = bundle.getInt("position");
            duration = bundle.getInt("duration");
            musicProgress.setSecondaryProgress(seconeds);
            // Scales the position to the bar with integer division. Example: max 100, position
            // 30000, duration 120000 gives 3000000 / 120000 = 25.
            long pos = musicProgress.getMax() * position / duration;
            musicProgress.setProgress((int) pos);
        }
    }

    /**
     * 内部类 拖动进度条
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

        /**
         * Last converted position, kept between drag events and sent when the drag ends.
         */
        int progress;

        /**
         * Reverses the receiver's scaling. Example: progress 50, duration 120000, max 100 gives
         * 6000000 / 100 = 60000. It also runs when the receiver sets progress, not only on user
         * drags.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress1,
                                      boolean fromUser) {

            // 原本是(progress/seekBar.getMax())*total
            // 所以由固定值在运算后得到与改变后进
            // 度条长度成正比例的值
            progress = progress1 * duration / seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // seekBar停止拖动的时候
            Intent mIntent4 = new Intent("com.csq.ServiceTest.NEXT_ACTION");
            // The converted position is sent as "seekTo" to MyService with the NEXT_ACTION action
            // string.
            mIntent4.putExtra("seekTo", progress);
            mIntent4.setComponent(component);
            getActivity().startService(mIntent4);
        }
    }
}
