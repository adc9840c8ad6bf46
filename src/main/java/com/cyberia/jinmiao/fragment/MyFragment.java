/*
 * Shows either a login form or a member page, depending on whether the "userInfo" preferences hold
 * a username. Login, member-info and listening-membership lookups each wrap a CallableImpl in a
 * thread pool, wait on future.get(), and parse the JSON reply with Gson into fields that onClick
 * later reads. On the member page, the fetched member info fills the school and name labels. A
 * background thread then downloads the avatar and hands the bitmap to a Handler, which crops it
 * and shows it on the main thread. Clicks either open other activities or, for login, save the
 * credentials and restart the tab activity.
 */
package com.cyberia.jinmiao.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.image.AbImageLoader;
import com.google.gson.Gson;
import com.cyberia.jinmiao.R;
import com.cyberia.jinmiao.activity.AccountActivity;
import com.cyberia.jinmiao.activity.AudioHistorysActivity;
import com.cyberia.jinmiao.activity.BalanceActivity;
import com.cyberia.jinmiao.activity.BookRackActivity;
import com.cyberia.jinmiao.activity.ChangeHBGActivity;
import com.cyberia.jinmiao.activity.ChangePasswordActivity;
import com.cyberia.jinmiao.activity.LendBookHistoryActivity;
import com.cyberia.jinmiao.activity.LendPlanActivity;
import com.cyberia.jinmiao.activity.ManagerAddressActivity;
import com.cyberia.jinmiao.activity.MyCollectActivity;
import com.cyberia.jinmiao.activity.MyVoiceCardActivity;
import com.cyberia.jinmiao.activity.PayActivity;
import com.cyberia.jinmiao.activity.RegisterActivity;
import com.cyberia.jinmiao.activity.TabBottomActivity;
import com.cyberia.jinmiao.entity.AudioAuth;
import com.cyberia.jinmiao.entity.Login;
import com.cyberia.jinmiao.entity.MemberInfo;
import com.cyberia.jinmiao.entity.MemberInfos;
import com.cyberia.jinmiao.utils.BitmapUtilss;
import com.cyberia.jinmiao.utils.CallableImpl;
import com.cyberia.jinmiao.utils.Constant;
import com.cyberia.jinmiao.utils.MD5;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MyFragment extends Fragment implements View.OnClickListener{
	/**
	 * Holds whichever layout onCreateView inflated: the login form or the member page.
	 */
	private View view;
	private TextView mChangeHBG, mSchool,mCountInformation, mName,mLendPlan,
					mMyBookRack,mHistory,mMyCollect,mAddressManager,mMyCollectAudio,mMyVoiceCard,mMyLessonBookHistory,
					mRegistration,mFindPassword;
	private LinearLayout mPay,mYue;
	private Button mLogin;
	private EditText mUsername,mPassword;
	private SharedPreferences sp;
	/**
	 * flag holds the flag from the last login reply, where "1" means success; uid comes from
	 * preferences or from a successful login.
	 */
	private String username,uid,flag;
	private AudioAuth mAudioAuth;
	/**
	 * Request code for ChangeHBGActivity, matched again in onActivityResult.
	 */
	public static final int REQUSET = 1;
	private ImageView mImageView; 
	private MemberInfos mMemberInfos;
	AbImageLoader mAbImageLoader = null;	
	/**
	 * 用户头像
	 */
	Handler handler = new Handler() {  
		@Override  
		public void handleMessage(Message msg) {  
            switch (msg.what) {  
		    case 0:  
		        Bitmap btm1 = (Bitmap) msg.obj;    
		        mImageView.setImageBitmap(BitmapUtilss.getCropped2Bitmap(btm1));
		        break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mAbImageLoader = AbImageLoader.getInstance(getActivity());
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		//获取Preferences地登录信息，用户名
		username = sp.getString("username", "");
		uid = sp.getString("Uid", "");
		//如果用户名为空，及未登陆，显示login
		if(username.equals("")){
			view = inflater.inflate(R.layout.activity_login, null);
			initLogin(view);
			mRegistration.setOnClickListener(this);
			mLogin.setOnClickListener(this);
			mFindPassword.setOnClickListener(this);
		//否则显示个人信息
		}else{
			view = inflater.inflate(R.layout.fragment_my, null);
			initChangeHBG(view);
			mChangeHBG.setOnClickListener(this);
			mCountInformation.setOnClickListener(this);
			mLendPlan.setOnClickListener(this);
			mMyBookRack.setOnClickListener(this);
			mHistory.setOnClickListener(this);
			mMyCollect.setOnClickListener(this);
			mMyCollectAudio.setOnClickListener(this);
			mAddressManager.setOnClickListener(this);
			mMyVoiceCard.setOnClickListener(this);
			mMyLessonBookHistory.setOnClickListener(this);
			/**
			 * 获取用户信息
			 */
			mMemberInfos = getMemberInfo(sp.getString("Uid", ""));
			mPay.setOnClickListener(this);
			mYue.setOnClickListener(this);
			// The avatar thread reads mMemberInfos, so it is started only when member info was
			// obtained.
			if(mMemberInfos != null) new Thread(runnable).start();
		}
		return view;
	}
	/**
	 * 初始化控件
	 * @param view
	 */
	private void initLogin(View view) {
		//输入用户名
		mUsername = (EditText) view.findViewById(R.id.userName);
		//输入密码
		mPassword = (EditText) view.findViewById(R.id.password);
		//登录按钮
		mLogin = (Button) view.findViewById(R.id.login);
		mRegistration = (TextView) view.findViewById(R.id.registration);
		mFindPassword = (TextView) view.findViewById(R.id.find_password);
		
	}
	/**
	 * Binds the member-page views; it must run before the listeners in onCreateView are attached.
	 */
	private void initChangeHBG(View view) {
		mChangeHBG = (TextView) view.findViewById(R.id.changeHBG);
		mSchool = (TextView) view.findViewById(R.id.school);
		mCountInformation = (TextView) view.findViewById(R.id.countInformation);
		mName = (TextView) view.findViewById(R.id.name);
		mLendPlan = (TextView) view.findViewById(R.id.lendPlan);
		mMyBookRack = (TextView) view.findViewById(R.id.myBookRack);
		mHistory = (TextView) view.findViewById(R.id.history);
		mMyCollect = (TextView) view.findViewById(R.id.myCollect);
		mMyCollectAudio = (TextView) view.findViewById(R.id.myCollectAudio);
		mAddressManager = (TextView) view.findViewById(R.id.addressManager);
		mMyVoiceCard = (TextView) view.findViewById(R.id.myVoiceCard);
		mMyLessonBookHistory = (TextView) view.findViewById(R.id.myLessonBookHistory);
		mImageView = (ImageView) view.findViewById(R.id.imageName);
		mPay = (LinearLayout) view.findViewById(R.id.pay);
		mYue = (LinearLayout) view.findViewById(R.id.yue);
		
	}
	@Override
	public void onClick(View v) {
		// One listener serves both layouts; each id exists only in one layout, so only the cases
		// for the visible screen can fire.
		switch (v.getId()) {
		case R.id.addressManager://点击地址管理
			Intent intent7 = new Intent(getActivity(),ManagerAddressActivity.class);
			startActivity(intent7);
			break;
		case R.id.yue:
        	Intent intentw = new Intent(MyFragment.this.getActivity(),BalanceActivity.class);
        	startActivity(intentw);
			break;
		case R.id.login://登陆
			String userName = mUsername.getText().toString(); 
			String passWord = mPassword.getText().toString(); 
			MD5 aMd5 = new MD5();
			// Only the hash is sent to the server and stored in preferences; the typed password is
			// not kept.
			String passWord_MD5 = aMd5.encryption(passWord);
			// login sets flag as a side effect, so flag must be read after this call. If the
			// request throws, flag keeps its previous value, which is null on the first try, and
			// nothing is saved.
			uid = login(userName, passWord_MD5);
			if("1".equals(flag)){
				//登陆成功后将uid保存进preferences
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("Uid", uid);
				editor.putString("username", userName); 
				editor.putString("password", passWord_MD5);
				// Saves Uid, username and hashed password together; the stored username is what
				// makes the next onCreateView of this fragment choose the member layout.
				editor.commit();
				Intent intent = new Intent(getActivity(),TabBottomActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
			break;
			case R.id.registration://注册
				Intent intent = new Intent(getActivity(),RegisterActivity.class);
				startActivity(intent);
				getActivity().finish();
				break;
			case R.id.find_password://忘记密码
				Intent intentW = new Intent(getActivity(),ChangePasswordActivity.class);
				// The "1" extra tells ChangePasswordActivity which screen opened it.
				intentW.putExtra("ActivityFlag", "1");
				startActivity(intentW);
				break;
			case R.id.changeHBG://切换烘焙馆
				Intent intent2 = new Intent(getActivity(), ChangeHBGActivity.class);
				intent2.putExtra("isResult", 0);
				// Started for a result under REQUSET so onActivityResult can update the school
				// label with the choice.
				startActivityForResult(intent2,REQUSET);
				break;
			case R.id.pay:
				Intent intentq = new Intent(getActivity(), PayActivity.class);
				// Passes a null balance when member info could not be loaded.
				intentq.putExtra("balance", mMemberInfos == null ? null : mMemberInfos.getBalance());
				startActivity(intentq);
				break;
			case R.id.lendPlan://取书计划
				Intent intent3 = new Intent(getActivity(), LendPlanActivity.class);
				startActivity(intent3);
				break;
			case R.id.myBookRack://我的书架
				Intent intent4 = new Intent(getActivity(), BookRackActivity.class);
				startActivity(intent4);
				break;
			case R.id.history://借阅历史
				Intent intent9 = new Intent(getActivity(), LendBookHistoryActivity.class);
				startActivity(intent9);
				break;
			case R.id.myCollect://我的收藏
				Intent intent5 = new Intent(getActivity(), MyCollectActivity.class);
				intent5.putExtra("audio", 0);
				startActivity(intent5);
				break;
			case R.id.myLessonBookHistory:
				Intent intent8 = new Intent(getActivity(),AudioHistorysActivity.class);
				startActivity(intent8);
				break;
			case R.id.myCollectAudio://我的音频收藏
				Intent intent6 = new Intent(getActivity(), MyCollectActivity.class);
				intent6.putExtra("audio", 1);
				startActivity(intent6);
				break;
			case R.id.myVoiceCard:
				// Blocks on the network call using the uid field. A flag of "0" opens the voice
				// card page, "1" shows the expiry dialog, and any other value does nothing.
				mAudioAuth =getAudioAuth(uid);
				System.out.println("mAudioAuth11"+mAudioAuth);
				if(mAudioAuth == null) break;
				if(mAudioAuth.getFlag().equals("0")){
					Intent intent10 = new Intent(getActivity(),MyVoiceCardActivity.class);
					startActivity(intent10);
				}else if(mAudioAuth.getFlag().equals("1")){
					LayoutInflater inflater2 = LayoutInflater.from(getActivity()); 
					LinearLayout layout2 = (LinearLayout)inflater2.inflate(R.layout.public_book_dialog, null);
					Button login2 = (Button) layout2.findViewById(R.id.finish);
					TextView title2 = (TextView) layout2.findViewById(R.id.title);
					title2.setText("您已经是听书会员，听书到期日期是："+mAudioAuth.getEnd());
					final AlertDialog dialog2 = new AlertDialog.Builder(getActivity()).create();
					dialog2.show();
					// The custom layout replaces the dialog window's content only after show(),
					// once the window exists.
					dialog2.getWindow().setContentView(layout2);
					login2.setOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
				        	dialog2.dismiss();
				        }
				    });
				}
				break;
			case R.id.countInformation:
				Intent intent1 = new Intent(getActivity(), AccountActivity.class);
				startActivity(intent1);
				break;
			default:
				break;
		}

		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUSET:
			// The label changes only when the result code is 100 and the returned flag extra is
			// "1". The new text is read under the Constant.HBG key.
			if(resultCode == 100){
				if(data.getStringExtra("flag").equals("1")){
					mSchool.setText(data.getStringExtra(Constant.HBG));
				}
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Creates a pool per call and blocks on future.get() until CallableImpl returns the server's
	 * JSON. When the flag is not "1" it shows a toast and returns whatever uid already held; the
	 * caller stores that value only when flag is "1".
	 */
	private String login(String username,String password){
		ExecutorService exc = Executors.newFixedThreadPool(3);    
	    CallableImpl callableImpl = new CallableImpl( "login" ,new Object[]{username,password});
        try{    
            Future<String> future = exc.submit(callableImpl);  
            String resultString = future.get();//返回带参数的方法的字符串结果  
            Gson gson = new Gson();
            System.out.println("--login----"+resultString);
            Login mLogin = gson.fromJson(resultString,Login.class);
            flag = mLogin.getFlag();
            if(flag.equals("1")){
            	uid = mLogin.getUid();
            }else{
            	Toast.makeText(getActivity(), "密码不正确，请重新输入", Toast.LENGTH_LONG).show();
            }
            exc.shutdown();  
        }catch(Exception e){  
            e.printStackTrace(); 
        }
        return uid;
	}
	//根据uid获取用户信息，将用户信息保存到实例中
	private MemberInfos getMemberInfo(String uid){
		ExecutorService exc = Executors.newFixedThreadPool(3);    
	    CallableImpl callableImpl = new CallableImpl( "getMemberInfo" ,new Object[]{uid});
        try{    
            Future<String> future = exc.submit(callableImpl);  
            String resultString = future.get();//返回带参数的方法的字符串结果      
            System.out.println("------getMemberInfo--"+resultString);
            Gson gson = new Gson();
            MemberInfo mMemberInfo = gson.fromJson(resultString,MemberInfo.class);
            mMemberInfos = mMemberInfo.getInfo();
            // An empty site name leaves the school label with its current text.
            if(mMemberInfos.getSiteName().length() != 0){
            	mSchool.setText(mMemberInfos.getSiteName());
            }
            mName.setText(mMemberInfos.getUsername());
            exc.shutdown();  
        }catch(Exception e){  
            e.printStackTrace(); 
        }
        return mMemberInfos;
		
	}
	//查询听书会员信息
	private AudioAuth getAudioAuth(String uid){
		ExecutorService exc = Executors.newFixedThreadPool(3);    
	    CallableImpl callableImpl = new CallableImpl( "getAudioAuth" ,new Object[]{uid});
        try{    
            Future<String> future = exc.submit(callableImpl);  
            String resultString = future.get();//返回带参数的方法的字符串结果  
            System.out.println("resultString"+resultString);
            Gson gson = new Gson();
            mAudioAuth = gson.fromJson(resultString,AudioAuth.class);
            System.out.println("mAudioAuth"+mAudioAuth);
            exc.shutdown();  
        }catch(Exception e){  
            e.printStackTrace(); 
        }
		return mAudioAuth;
		
	}
	
	//根据url下载用户头像
	Runnable runnable = new Runnable(){
	@Override
	public void run() {   
        System.out.println("----getAvatar-----"+mMemberInfos.getAvatar());
        // No download happens when the avatar equals this fixed address string, and in that case
        // no message is sent.
        if(!mMemberInfos.getAvatar().equals("http://m.bookapp.example/")){
	        Bitmap btm = GetLocalOrNetBitmap(mMemberInfos.getAvatar());  
	        Message msg = new Message();  
	        msg.obj = btm;  
	        msg.what = 0;  
	        handler.sendMessage(msg);  
        }
  
	    }
	};
	
	/** 
     * @param url 
     * @return  获取本地头像或网络头像
     */  
    public static Bitmap GetLocalOrNetBitmap(String url) {  
        Bitmap bmp = null;  
        try {  
            URL myFileUrl = new URL(url);  
            InputStream in = new BufferedInputStream(myFileUrl.openStream(), Constant.IO_BUFFER_SIZE);  
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();  
            BufferedOutputStream out = new BufferedOutputStream(dataStream, Constant.IO_BUFFER_SIZE);  
            copy(in, out);  
            // Without the flush, bytes still held in the BufferedOutputStream would be missing
            // from toByteArray and the image would be cut short.
            out.flush();  
            byte[] data = dataStream.toByteArray();  
            bmp= BitmapFactory.decodeByteArray(data, 0, data.length);  
            return bmp;  
        } catch (IOException e1) {  
            e1.printStackTrace();  
            return bmp;  
        }  
    }  
    /**
     * Copies until read returns -1 and writes only the bytes actually read; for example, a final
     * read of 300 bytes writes 300, not the whole buffer.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {  
        byte[] b = new byte[Constant.IO_BUFFER_SIZE];  
        int read;  
        while ((read = in.read(b)) != -1) {  
            out.write(b, 0, read);  
        }  
    }
}
