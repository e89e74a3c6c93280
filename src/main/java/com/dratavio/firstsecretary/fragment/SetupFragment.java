/*
 * Drives the settings screen: inflates a language-specific layout, binds every row and toggle, and
 * reflects the stored user record, album counts and membership login state in the views. The user
 * record and album list are read from LiteOrm databases, and the login state comes from the
 * "Member_DATA" shared preferences. Clicks toggle flags on the user record and save them at once,
 * open other activities, or show dialogs for logout and for unlocking all albums with the security
 * question. Changes travel through EventBus Message codes: most actions post 273, which reloads
 * through initData, while the -1718615416 handler repaints every toggle icon from the stored
 * record. initData ends by posting one of two codes chosen by locale and the static xx91 flag.
 */
package com.dratavio.firstsecretary.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.AgainSetSecretGuardActivity;
import com.dratavio.firstsecretary.activity.BzYzcActivity;
import com.dratavio.firstsecretary.activity.ConsumptionActivity;
import com.dratavio.firstsecretary.activity.IntrusionActivity;
import com.dratavio.firstsecretary.activity.MainActivity;
import com.dratavio.firstsecretary.activity.MemberCenterActivity;
import com.dratavio.firstsecretary.activity.MemberLoginActivity;
import com.dratavio.firstsecretary.activity.ModifyPassWordActivity;
import com.dratavio.firstsecretary.activity.SetLockViewActivity;
import com.dratavio.firstsecretary.activity.SetPassWordNActivity;
import com.dratavio.firstsecretary.activity.SetPseudoCodeActivity;
import com.dratavio.firstsecretary.activity.SetVipTxActivity;
import com.dratavio.firstsecretary.activity.TabWabActivity;
import com.dratavio.firstsecretary.activity.ThemeActivity;
import com.dratavio.firstsecretary.activity.WifiSocketActivity;
import com.dratavio.firstsecretary.activity.YqynActivity;
import com.dratavio.firstsecretary.base.BaseFragmentActivity;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.CalendarView;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.GlideCircleTransform;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.dratavio.firstsecretary.util.mine_ImageViewPlus;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetupFragment extends Fragment implements View.OnClickListener {
	/**
	 * Shared by all instances and read at the end of initData to choose which code to post; the
	 * three membership handlers set it to false and logout sets it back to true.
	 */
	public static boolean xx91 = true;
	private View mView = null;
	/**
	 * Kept as a field so that showSwitchTipDialog can dismiss a tip dialog that is still showing
	 * before it builds a new one.
	 */
	CustomDialog PaymentCGDialog;
	/**
	 * Row containers found in initView; most also get this fragment as their click listener, and
	 * onClick dispatches on their view ids.
	 */
	RelativeLayout rl_bzyzc,rl_setpseudocde,rl_albumlock,la_deleteoldphoto,la_intrusionstatus,la_scrollstatus,rl_theme,rl_pseudocde,la_modifymb,
			rl_setglpseudocde,rl_glpseudocde,la_modifypw,rl_mmyz,la_intrusionstatus_list,rl_wifi,rl_yqyn,rl_yqbd,rl_tcdl,rl_dlym_p,rl_dlym_v;
	/**
	 * Switch icons, the red-dot badge and the five VIP tag images; the refresh handler sets their
	 * image or visibility from the user record.
	 */
	ImageView im_pseudocde,im_deleteoldphoto,im_intrusionstatus,im_scrollstatus,im_glpseudocde,im_mmyz,im_red,im_vip_bq1,im_vip_bq2,im_vip_bq3,im_vip_bq4,im_vip_bq5;
	TextView tx_theme,rl_login,tx_yjsl,tx_zssl,tx_yhsjh_p,tx_yhsjh_v,tx_xfjls,tx_jssj;
	/**
	 * Reassigned by PathUtils on every initData call, so after a reload they always refer to the
	 * handles that call opened.
	 */
	private LiteOrm userLiteOrm,albumLiteOrm;
	/**
	 * The user row with id "0". Every toggle changes it and saves it straight away, so the stored
	 * copy stays equal to what the icons show.
	 */
	UserData userData;
	/**
	 * Albums whose PasSatatus matches the user record, ordered by sortid. The unlock-all dialog
	 * updates them and the refresh handler counts their contents.
	 */
	ArrayList<Album> AlbumData= new ArrayList<Album>();
	/**
	 * The "Member_DATA" preferences, set by initData. onResume checks it for null before reading
	 * the member id.
	 */
	SharedPreferences sharedPreferencesF = null;
	/**
	 * Member_loginid is reset to "" at the start of every initData, so a logged-out state always
	 * takes the default-avatar branch.
	 */
	String Member_state = "",Member_loginid="";
	mine_ImageViewPlus im_tx,im_tx_v;
	LinearLayout la_scsl,la_login_p;
	ProgressBar progress_gs;
	Button bt_ljkt,bt_ljxf;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Any language code containing "en" picks the English layout. initData runs the same test
		// later and treats such users as members.
		String languageToLoad=getResources().getConfiguration().locale.getLanguage();
		if(languageToLoad.contains("en")) {
			mView = inflater.inflate(R.layout.fragment_setup_us, container, false);
		}else{
			mView = inflater.inflate(R.layout.fragment_setup, container, false);
		}
		// Registration has to come before initData, because initData posts events and the handlers
		// for the codes it posts live in this class.
		EventBus.getDefault().register(this);
		initView();
		initData();
		return mView;
	}
	private void initView () {
		im_red=(ImageView) mView.findViewById(R.id.im_red);
		// The badge starts visible only when MainActivity.banben is 1; event 10065505 can show it
		// later.
		if(MainActivity.banben==1){
			im_red.setVisibility(View.VISIBLE);
		}else{
			im_red.setVisibility(View.GONE);
		}
		rl_dlym_p=(RelativeLayout) mView.findViewById(R.id.rl_dlym_p);
		rl_dlym_v=(RelativeLayout) mView.findViewById(R.id.rl_dlym_v);
		// Both the member panel and the logout row start hidden. initData decides which panel to
		// show from the stored login state.
		rl_dlym_v.setVisibility(View.GONE);
		tx_jssj=(TextView) mView.findViewById(R.id.tx_jssj);
		tx_xfjls=(TextView) mView.findViewById(R.id.tx_xfjls);
		tx_xfjls.setOnClickListener(this);
		//登入按钮
		rl_login=(TextView) mView.findViewById(R.id.rl_login);
		rl_login.setOnClickListener(this);
		//备忘页
		rl_bzyzc = (RelativeLayout)mView.findViewById(R.id.rl_bzyzc);
		rl_bzyzc.setOnClickListener(this);
		rl_tcdl = (RelativeLayout)mView.findViewById(R.id.rl_tcdl);
		rl_tcdl.setOnClickListener(this);
		rl_tcdl.setVisibility(View.GONE);
		la_login_p = (LinearLayout)mView.findViewById(R.id.la_login_p);
		la_login_p.setVisibility(View.GONE);
		tx_yhsjh_p=(TextView) mView.findViewById(R.id.tx_yhsjh_p);
		tx_yhsjh_v=(TextView) mView.findViewById(R.id.tx_yhsjh_v);
		im_vip_bq1=(ImageView) mView.findViewById(R.id.im_vip_bq1);
		im_vip_bq2=(ImageView) mView.findViewById(R.id.im_vip_bq2);
		im_vip_bq3=(ImageView) mView.findViewById(R.id.im_vip_bq3);
		im_vip_bq4=(ImageView) mView.findViewById(R.id.im_vip_bq4);
		im_vip_bq5=(ImageView) mView.findViewById(R.id.im_vip_bq5);
		//立即开通
		bt_ljkt=(Button) mView.findViewById(R.id.bt_ljkt);
		bt_ljkt.setOnClickListener(this);
		//立即续费
		bt_ljxf=(Button) mView.findViewById(R.id.bt_ljxf);
		bt_ljxf.setOnClickListener(this);
		la_modifypw=(RelativeLayout) mView.findViewById(R.id.la_modifypw);
		la_modifypw.setOnClickListener(this);
		rl_theme = (RelativeLayout)mView.findViewById(R.id.rl_theme);
		tx_theme=(TextView) mView.findViewById(R.id.tx_theme);
		rl_theme.setOnClickListener(this);
		//访客密码
		rl_setpseudocde=(RelativeLayout) mView.findViewById(R.id.rl_setpseudocde);
		rl_setpseudocde.setOnClickListener(this);
		//访客模式
		rl_pseudocde=(RelativeLayout) mView.findViewById(R.id.rl_pseudocde);
		rl_pseudocde.setOnClickListener(this);
		//手势密码
		rl_setglpseudocde=(RelativeLayout) mView.findViewById(R.id.rl_setglpseudocde);
		rl_setglpseudocde.setOnClickListener(this);
		//手势模式
		rl_glpseudocde=(RelativeLayout) mView.findViewById(R.id.rl_glpseudocde);
		rl_glpseudocde.setOnClickListener(this);
		//密保设置
		la_modifymb=(RelativeLayout) mView.findViewById(R.id.la_modifymb);
		la_modifymb.setOnClickListener(this);
		//解锁全部相册
		rl_albumlock=(RelativeLayout) mView.findViewById(R.id.rl_albumlock);
		rl_albumlock.setOnClickListener(this);
		//入侵者抓拍
		la_intrusionstatus=(RelativeLayout) mView.findViewById(R.id.la_intrusionstatus);
		la_intrusionstatus.setOnClickListener(this);
		//导入后清除
		la_deleteoldphoto=(RelativeLayout) mView.findViewById(R.id.la_deleteoldphoto);
		la_deleteoldphoto.setOnClickListener(this);
		//紧急切换
		la_scrollstatus=(RelativeLayout) mView.findViewById(R.id.la_scrollstatus);
		la_scrollstatus.setOnClickListener(this);
		//入侵记录
		la_intrusionstatus_list=(RelativeLayout) mView.findViewById(R.id.la_intrusionstatus_list);
		la_intrusionstatus_list.setOnClickListener(this);

		im_intrusionstatus = (ImageView)mView.findViewById(R.id.im_intrusionstatus);
		im_deleteoldphoto = (ImageView)mView.findViewById(R.id.im_deleteoldphoto);
		im_scrollstatus = (ImageView)mView.findViewById(R.id.im_scrollstatus);
		im_pseudocde = (ImageView)mView.findViewById(R.id.im_pseudocde);
		im_glpseudocde = (ImageView)mView.findViewById(R.id.im_glpseudocde);
		//wifi文件传输
		rl_wifi=(RelativeLayout) mView.findViewById(R.id.rl_wifi);
		rl_wifi.setOnClickListener(this);
		//邀请有礼
		rl_yqyn=(RelativeLayout) mView.findViewById(R.id.rl_yqyn);
		rl_yqyn.setOnClickListener(this);
		//邀请绑定
		rl_yqbd=(RelativeLayout) mView.findViewById(R.id.rl_yqbd);
		rl_yqbd.setOnClickListener(this);
		progress_gs = (ProgressBar) mView.findViewById(R.id.progress_gs);
		tx_yjsl=(TextView) mView.findViewById(R.id.tx_yjsl);
		tx_zssl=(TextView) mView.findViewById(R.id.tx_zssl);
		la_scsl=(LinearLayout) mView.findViewById(R.id.la_scsl);
		// Both avatar views open the avatar editor when clicked, whatever their current image.
		im_tx_v=(mine_ImageViewPlus) mView.findViewById(R.id.im_tx_v);
		im_tx=(mine_ImageViewPlus) mView.findViewById(R.id.im_tx);
		im_tx_v.setOnClickListener(this);
		im_tx_v=(mine_ImageViewPlus) mView.findViewById(R.id.im_tx_v);
		im_tx=(mine_ImageViewPlus) mView.findViewById(R.id.im_tx);
		im_tx_v.setOnClickListener(this);
		im_tx.setOnClickListener(this);

		//密码验证
		rl_mmyz = (RelativeLayout)mView.findViewById(R.id.rl_mmyz);
		im_mmyz = (ImageView)mView.findViewById(R.id.im_mmyz);
		rl_mmyz.setOnClickListener(this);
	}
	/**
	 * Rebuilds the screen state from storage: it loads the user record and the matching albums,
	 * picks the member or upgrade panel, loads the avatar, and posts an event. Clicks, onResume
	 * and several event handlers all call it, so it must be safe to run again at any time.
	 */
	private void initData () {
		Member_loginid="";
		// Clearing the drawables first stops a previous user's avatar from staying over the
		// default background when the new state has no avatar to load.
		im_tx_v.setImageDrawable(null);
		im_tx.setImageDrawable(null);
		userLiteOrm = PathUtils.initLiteOrmUserData(getActivity());
		userData= userLiteOrm.queryById("0",UserData.class);
		albumLiteOrm = PathUtils.initLiteOrmAlbumData(getActivity());
		// The album query is filtered by the record's PasSatatus, so only albums from the current
		// mode are counted or unlocked. The value is compared as a string.
		QueryBuilder<Album> queryBuilder = new
				QueryBuilder<Album>(Album.class).whereEquals("PasSatatus", userData.getPasSatatus()+"").appendOrderAscBy("sortid");
		AlbumData = (ArrayList<Album>) albumLiteOrm.cascade().query(queryBuilder);
		sharedPreferencesF= this.getActivity().getSharedPreferences("Member_DATA", Context.MODE_PRIVATE);
		String memberid=sharedPreferencesF.getString("Member__id","");
		// A non-empty member id means a logged-out state is not in effect. Logout stores "" under
		// this key, which sends control to the else branch.
		if(!"".equals(memberid+"")){
			String datatime=sharedPreferencesF.getString("Member_duedate","");
			if(!"".equals(datatime+"")){
				// The literal string "null" for the due date means there is no membership term, so
				// the upgrade panel is shown instead of the member panel.
				if("null".equals(datatime)){
					rl_dlym_v.setVisibility(View.GONE);
					rl_dlym_p.setVisibility(View.VISIBLE);
				}else{
					String Member_duetimestamp=sharedPreferencesF.getString("Member_duetimestamp","");
					if("null".equals(Member_duetimestamp)) {
						rl_dlym_v.setVisibility(View.GONE);
						rl_dlym_p.setVisibility(View.VISIBLE);
					}else{
						// The timestamp must be a decimal millisecond value. An empty or
						// non-numeric string makes parseLong throw NumberFormatException here.
						Long dueTimestamp=Long.parseLong(Member_duetimestamp);
						// Expired means the due time is before now. For example, a stored 1000 is
						// always earlier than the current clock, so the upgrade panel shows with
						// the expired background and a renew label.
						if(dueTimestamp<System.currentTimeMillis()){
							rl_dlym_v.setVisibility(View.GONE);
							rl_dlym_p.setVisibility(View.VISIBLE);
							rl_dlym_p.setBackgroundResource(R.mipmap.im_vip_gqbj);
							bt_ljkt.setText(getResources().getString(R.string.renew_now));
						}else{
							rl_dlym_v.setVisibility(View.VISIBLE);
							rl_dlym_p.setVisibility(View.GONE);
							// Keeps only the text before the first "T" of the due date. A due date
							// without a "T" gives indexOf -1, and substring then throws.
							String sj =datatime.substring(0,datatime.indexOf("T"));
							tx_jssj.setText(sj);
						}
					}
				}
			}
			Member_loginid =sharedPreferencesF.getString("Member_loginid","");
			tx_yhsjh_p.setText(""+Member_loginid);
			tx_yhsjh_v.setText(""+Member_loginid);
			Member_state =sharedPreferencesF.getString("Member_state","");
			// A stored state of "0" overrides the expiry check above and forces the upgrade panel,
			// even when the term is still running.
			if(!"".equals(Member_state+"")){
				if("0".equals(Member_state)){
					rl_dlym_v.setVisibility(View.GONE);
					rl_dlym_p.setVisibility(View.VISIBLE);
				}
			}
			// Logged in: the login button is hidden, and the account panel and logout row are
			// shown.
			rl_login.setVisibility(View.GONE);
			la_login_p.setVisibility(View.VISIBLE);
			rl_tcdl.setVisibility(View.VISIBLE);

		}else{
			rl_login.setVisibility(View.VISIBLE);
			la_login_p.setVisibility(View.GONE);
			rl_tcdl.setVisibility(View.GONE);
			im_tx_v.setBackgroundResource(R.mipmap.im_dltx_v);
			im_tx.setBackgroundResource(R.mipmap.im_dltx);
		}
		// An empty login id falls back to the default avatar backgrounds. Otherwise the avatar URL
		// is looked up per account in a separate preferences file.
		if("".equals(Member_loginid)){
			im_tx_v.setBackgroundResource(R.mipmap.im_dltx_v);
			im_tx.setBackgroundResource(R.mipmap.im_dltx);
		}else{
			SharedPreferences sharedPreferencesT = this.getActivity().getSharedPreferences("Member_DATA_T", Context.MODE_PRIVATE);
			// The key is "Member_TX" followed by the login id, so each account keeps its own
			// avatar entry.
			String TX=sharedPreferencesT.getString("Member_TX"+Member_loginid,"");
			if(!"".equals(TX+"")){
				// Both avatar views load the same image with a circular transform.
				Glide.with(getActivity()).load(TX).transform(new GlideCircleTransform(getActivity())).into(im_tx);
				Glide.with(getActivity()).load(TX).transform(new GlideCircleTransform(getActivity())).into(im_tx_v);
			}else{
				im_tx_v.setBackgroundResource(R.mipmap.im_dltx_v);
				im_tx.setBackgroundResource(R.mipmap.im_dltx);
			}
		}
		String languageToLoad=getResources().getConfiguration().locale.getLanguage();
		// For English locales the user is always made a member and saved, the upgrade panel is
		// hidden, and the refresh code is posted so the toggles repaint at once.
		if(languageToLoad.contains("en")){
			userData.setMember(1);
			userLiteOrm.save(userData);
			Message message = new Message();
			message.what = -1718615416;
			EventBus.getDefault().post(message);
			rl_dlym_p.setVisibility(View.GONE);
		}else{
			// While xx91 is true, code 10063873 is posted; this class's handler has no case for
			// it. Once a membership handler clears the flag, the refresh code is posted instead.
			if(xx91){
				Message message = new Message();
				message.what = 10063873;
				EventBus.getDefault().post(message);
			}else{
				Message message = new Message();
				message.what = -1718615416;
				EventBus.getDefault().post(message);
			}
		}
	}
	/**
	 * Dispatches clicks by view id. Each case either opens an activity with the shared Intent or
	 * flips a flag on the user record, saves it, and posts 273 so initData reloads the screen.
	 */
	@Override
	public void onClick(View view) {
		// A single Intent serves every case; each branch sets its own target class before starting
		// it.
		Intent intent = new Intent();
		switch (view.getId()){
			case R.id.bt_ljkt://开通
				intent.setClass(getActivity(), MemberCenterActivity.class);
				startActivity(intent);
				break;
			case R.id.bt_ljxf://续费
				intent.setClass(getActivity(), MemberCenterActivity.class);
				startActivity(intent);
				break;
			case R.id.im_tx://修改头像
				intent.setClass(getActivity(), SetVipTxActivity.class);
				startActivity(intent);
				break;
			case R.id.im_tx_v://修改头像
				intent.setClass(getActivity(), SetVipTxActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_mmyz: {//密码验证
				// This switch's icon is the reverse of its stored flag: true shows ic_build_off
				// and false shows ic_build_on, the same as in the refresh handler.
				if(userData.isPasswordVerificationStatus()){//是否开启
					im_mmyz.setImageResource(R.mipmap.ic_build_on);
					userData.setPasswordVerificationStatus(false);
					userLiteOrm.save(userData);
					// Null and empty are both treated as unset. If either the password or the
					// security answer is unset when the flag is turned off, the password setup
					// screen opens.
					if("".equals(userData.getPassword())||userData.getPassword()==null
							||"".equals(userData.getSecurityAnswer())||userData.getSecurityAnswer()==null){
						intent.setClass(getActivity(), SetPassWordNActivity.class);
						startActivity(intent);
					}
				}else{
					im_mmyz.setImageResource(R.mipmap.ic_build_off);
					userData.setPasswordVerificationStatus(true);
					userLiteOrm.save(userData);
				}
				// Reuses the Message field declared below and posts 273 so initData reloads the
				// screen.
				message.what = 273;
				EventBus.getDefault().post(message);
				BaseFragmentActivity.onEvent(getActivity(),"djmmyz","点击密码验证");
				break;
			}
			case R.id.la_deleteoldphoto: {//导入相片后是否删除原手机图片
				// Turning the flag on or off only changes the icon and the saved flag.
				if(userData.isDeleteOldphoto()){//是否开启
					im_deleteoldphoto.setImageResource(R.mipmap.ic_build_off);
					userData.setDeleteOldphoto(false);
					userLiteOrm.save(userData);
					
				}else {
					im_deleteoldphoto.setImageResource(R.mipmap.ic_build_on);
					userData.setDeleteOldphoto(true);
					userLiteOrm.save(userData);
				}
				message.what = 273;
				EventBus.getDefault().post(message);
				BaseFragmentActivity.onEvent(getActivity(),"djdrhqc","点击导入后清除");
				break;
			}
			case R.id.la_intrusionstatus: {//启用入侵者抓拍
				if(userData.isIntrusionStatus()){//是否开启
					im_intrusionstatus.setImageResource(R.mipmap.ic_build_off);
					userData.setIntrusionStatus(false);
					userLiteOrm.save(userData);
				}else {
					im_intrusionstatus.setImageResource(R.mipmap.ic_build_on);
					userData.setIntrusionStatus(true);
					userLiteOrm.save(userData);
					// Turning capture on while the password-verification flag is true also shows
					// the tip dialog.
					if(userData.isPasswordVerificationStatus()){
						showSwitchTipDialog();
					}
				}
				message.what = 273;
				EventBus.getDefault().post(message);
				BaseFragmentActivity.onEvent(getActivity(),"djqyrqzzp","点击启用入侵者抓拍");
				break;
			}
			case R.id.la_scrollstatus: {//紧急切换
				// Only members (getMember() == 1) can toggle this. Non-members have the flag
				// forced off and saved, and the member center opens.
				if(userData.getMember()==1){
					if(userData.isScrollStatus()){//是否开启
						im_scrollstatus.setImageResource(R.mipmap.ic_build_off);
						userData.setScrollStatus(false);
						userLiteOrm.save(userData);
					}else {
						im_scrollstatus.setImageResource(R.mipmap.ic_build_on);
						userData.setScrollStatus(true);
						userLiteOrm.save(userData);
						// After the flag is turned on, a toast reports when the device has no
						// orientation sensor. The flag stays on either way.
						SensorManager sensorManager= (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
						@SuppressWarnings("deprecation")
						Sensor s5 = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
						if(s5==null){
							ToastUtils.showMsg(getActivity(),getResources().getString(R.string.tsy2));//不支持
						}
					}
					message.what = 273;
					EventBus.getDefault().post(message);
					BaseFragmentActivity.onEvent(getActivity(),"djjjqh","点击紧急切换");
				}else{
					im_scrollstatus.setImageResource(R.mipmap.ic_build_off);
					userData.setScrollStatus(false);
					userLiteOrm.save(userData);
					intent.setClass(getActivity(), MemberCenterActivity.class);
					startActivity(intent);
				}
				break;
			}
			case R.id.la_intrusionstatus_list: {//查看入侵记录
				intent.setClass(getActivity(), IntrusionActivity.class);
				startActivity(intent);
				BaseFragmentActivity.onEvent(getActivity(),"djrqjl","点击入侵记录");
				break;
			}
			case R.id.rl_pseudocde: //访客模式
				// Members toggle this mode. Turning it on with no visitor code saved opens the
				// code setup screen. Non-members have it forced off and are sent to the member
				// center.
				if(userData.getMember()==1){
					if(userData.isPseudocodeStatus()){//是否开启
						im_pseudocde.setImageResource(R.mipmap.ic_build_off);
						userData.setPseudocodeStatus(false);
						userLiteOrm.save(userData);
					}else {
						im_pseudocde.setImageResource(R.mipmap.ic_build_on);
						userData.setPseudocodeStatus(true);
						userLiteOrm.save(userData);
						if (userData.getPseudocode() == null) {
							intent.setClass(getActivity(), SetPseudoCodeActivity.class);
							startActivity(intent);
						}
						if(userData.isPasswordVerificationStatus()){
							showSwitchTipDialog();
						}
					}
					message.what = 273;
					EventBus.getDefault().post(message);
					BaseFragmentActivity.onEvent(getActivity(),"djfkms","点击访客模式");
				}else{
					im_pseudocde.setImageResource(R.mipmap.ic_build_off);
					userData.setPseudocodeStatus(false);
					userLiteOrm.save(userData);
					intent.setClass(getActivity(), MemberCenterActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rl_glpseudocde: //手势模式
				// Turning gesture mode off is always allowed. Turning it on is refused with the
				// same toast for any application status from 1 to 5, which are the disguise themes
				// named in the refresh handler.
				if(userData.isGestureLockPseudocodeStatus()){//是否开启
					im_glpseudocde.setImageResource(R.mipmap.ic_build_off);
					userData.setGestureLockPseudocodeStatus(false);
					userLiteOrm.save(userData);
				}else {
					if(userData.getApplicationStatus()==1){
						ToastUtils.showMsg(getActivity(),getResources().getString(R.string.tsy1));
					}else if(userData.getApplicationStatus()==2) {
						ToastUtils.showMsg(getActivity(),getResources().getString(R.string.tsy1));
					}else if(userData.getApplicationStatus()==3) {
						ToastUtils.showMsg(getActivity(),getResources().getString(R.string.tsy1));
					}else if(userData.getApplicationStatus()==4) {
						ToastUtils.showMsg(getActivity(),getResources().getString(R.string.tsy1));
					}else if(userData.getApplicationStatus()==5) {
						ToastUtils.showMsg(getActivity(),getResources().getString(R.string.tsy1));
					}else{
						im_glpseudocde.setImageResource(R.mipmap.ic_build_on);
						userData.setGestureLockPseudocodeStatus(true);
						userLiteOrm.save(userData);
						// Turning gesture mode on with no gesture code saved opens the gesture
						// setup screen.
						if (userData.getGestureLockPseudocode() == null) {
							intent.setClass(getActivity(), SetLockViewActivity.class);
							startActivity(intent);
						}
						if(userData.isPasswordVerificationStatus()){
							showSwitchTipDialog();
						}
					}
				}
				message.what = 273;
				EventBus.getDefault().post(message);
				BaseFragmentActivity.onEvent(getActivity(),"djssms","点击手势模式");
				break;
			// Setting the visitor code is open to members only; anyone else is sent to the member
			// center.
			case R.id.rl_setpseudocde: //设置访客密码
				if(userData.getMember()==1) {
					intent.setClass(getActivity(), SetPseudoCodeActivity.class);
					startActivity(intent);
					BaseFragmentActivity.onEvent(getActivity(),"djfkmm","点击访客密码");
				}else {
					intent.setClass(getActivity(), MemberCenterActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.la_modifypw: //修改密码
				intent.setClass(getActivity(), ModifyPassWordActivity.class);
				startActivity(intent);
				BaseFragmentActivity.onEvent(getActivity(),"djxgmm","点击修改密码");
				break;
			case R.id.rl_setglpseudocde: //设置手势
				intent.setClass(getActivity(), SetLockViewActivity.class);
				startActivity(intent);
				BaseFragmentActivity.onEvent(getActivity(),"djxgss","点击修改手势");
				break;
			case R.id.la_modifymb: //密保
				intent.setClass(getActivity(), AgainSetSecretGuardActivity.class);
				startActivity(intent);
				BaseFragmentActivity.onEvent(getActivity(),"djmbsz","点击密保设置");
				break;
			case R.id.rl_albumlock:
				// Members get the security-question unlock dialog, and non-members are sent to the
				// member center.
				if(userData.getMember()==1){//解锁全部相册
					albumlock();
					BaseFragmentActivity.onEvent(getActivity(),"djjsqbxc","点击解锁全部相册");
				}else {
					intent.setClass(getActivity(), MemberCenterActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rl_theme: //更换主题
				intent.setClass(getActivity(), ThemeActivity.class);
				startActivity(intent);
				BaseFragmentActivity.onEvent(getActivity(),"djyywz","点击应用伪装");
				break;
			case R.id.rl_bzyzc: //备忘页
				intent.setClass(getActivity(), BzYzcActivity.class);
				startActivity(intent);
				break;
			// File transfer is open to members only; anyone else is sent to the member center.
			case R.id.rl_wifi:
				if(userData.getMember()==1){
					intent.setClass(getActivity(), WifiSocketActivity.class);
					startActivity(intent);
					BaseFragmentActivity.onEvent(getActivity(),"djwjcs","点击文件传输");
				}else {
					intent.setClass(getActivity(), MemberCenterActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rl_yqyn:
				intent.setClass(getActivity(), YqynActivity.class);
				startActivity(intent);
				BaseFragmentActivity.onEvent(getActivity(),"djyqyl","点击邀请有礼");
				break;
			case R.id.rl_yqbd: //邀请绑定
				intent.setClass(getActivity(), TabWabActivity.class);
				// The web activity gets its page address in the "url" extra and its title in the
				// "bt" extra.
				intent.putExtra("url", "http://invite.example/app/inviteS.html");
				intent.putExtra("bt", this.getResources().getString(R.string.invitation_binding));
				startActivity(intent);
				BaseFragmentActivity.onEvent(getActivity(),"djyqbd","点击邀请绑定");
				break;
			case R.id.rl_login: //登入
				intent.setClass(getActivity(), MemberLoginActivity.class);
				startActivity(intent);
				break;
			case R.id.tx_xfjls: //消费记录
				intent.setClass(getActivity(), ConsumptionActivity.class);
				startActivity(intent);
				break;
			// Logout only happens when it is confirmed inside the dialog.
			case R.id.rl_tcdl: //退出登入
				showLogoutDialog();
				break;
			default:
				break;
		}
	}
	//密保开关
	private void showSwitchTipDialog() {
		// Only one tip dialog exists at a time. A tip dialog that is still showing is dismissed
		// before the field gets a new one.
		if (PaymentCGDialog != null && PaymentCGDialog.isShowing()){
			PaymentCGDialog.dismiss();
			PaymentCGDialog = null;
		}
		PaymentCGDialog = new CustomDialog(getActivity(), WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, R.layout.dialog_yskg, R.style.Theme_dialog, Gravity.CENTER,0);
		Button bt_confirm_ys = (Button)PaymentCGDialog.findViewById(R.id.bt_confirm_ys);
		PaymentCGDialog.setCancelable(true);
		PaymentCGDialog.show();
		// 点击确认监听事件
		bt_confirm_ys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PaymentCGDialog.dismiss();
			}
		});
	}
	//退出登入
	private void showLogoutDialog() {
		// The cancel button only closes the dialog. The confirm button clears the login state.
		final CustomDialog mDialog = new CustomDialog(getActivity(), WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, R.layout.dialog_tcdl, R.style.Theme_dialog, Gravity.CENTER,0);
		Button bt_qx = (Button)mDialog.findViewById(R.id.bt_qx);
		Button bt_tc = (Button)mDialog.findViewById(R.id.bt_tc);
		mDialog.setCancelable(true);
		mDialog.show();
		// 点击按钮的监听事件
		bt_qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		bt_tc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The views switch to the logged-out look right away, before the events below
				// trigger a reload.
				rl_dlym_v.setVisibility(View.GONE);
				rl_dlym_p.setVisibility(View.VISIBLE);
				im_tx_v.setBackgroundResource(R.mipmap.im_dltx_v);
				im_tx.setBackgroundResource(R.mipmap.im_dltx);
				// The five login keys are overwritten with "" rather than removed. initData treats
				// an empty member id as logged out.
				SharedPreferences.Editor editor= getActivity().getSharedPreferences("Member_DATA", Context.MODE_PRIVATE).edit();
				editor.putString("Member__id","");
				editor.putString("Member_loginid","");
				editor.putString("Member_state","");
				editor.putString("Member_duedate","");
				editor.putString("Member_duetimestamp","");
				// commit writes synchronously, so the initData triggered by the 273 posted below
				// already reads the cleared values.
				editor.commit();
				// Resets xx91 so that later initData runs post 10063873 again, and sets both
				// MainActivity flags.
				SetupFragment.xx91=true;
				MainActivity.bgqx=true;
				MainActivity.bgqx1=true;
				// Each post uses a new Message, and the field is left pointing at the last one.
				message = new Message();
				message.what = 273;
				EventBus.getDefault().post(message);
				message = new Message();
				message.what = -1718615928;
				EventBus.getDefault().post(message);
				mDialog.dismiss();
			}
		});
	}
	//解锁全部相册
	private void albumlock() {
		// Builds the unlock-all dialog. It shows the stored security question and takes the answer
		// either as free text or, for the birthday question, from a date picker.
		final CustomDialog mDialog = new CustomDialog(getActivity(), WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, R.layout.dialog_albumlock, R.style.Theme_dialog, Gravity.CENTER,0);
		mDialog.setCancelable(true);
		Button bt_confirm = (Button)mDialog.findViewById(R.id.bt_confirm);
		final TextView ed_securityquestion=(TextView)mDialog.findViewById(R.id.ed_securityquestion);
		final EditText ed_securityanswer=(EditText) mDialog.findViewById(R.id.ed_securityanswer);
		final TextView tx_securityanswer=(TextView)mDialog.findViewById(R.id.tx_securityanswer);
		ImageView im_gb = (ImageView)mDialog.findViewById(R.id.im_gb);
		LinearLayout la_gb=(LinearLayout) mDialog.findViewById(R.id.la_gb);
		ed_securityquestion.setText(""+userData.getSecurityQuestion());
		// For the birthday question the EditText is hidden and a tappable TextView opens the date
		// picker. The picker writes into both views, so the hidden EditText still holds the answer
		// that confirm reads.
		if(getResources().getString(R.string.when_is_your_birthday).equals(""+userData.getSecurityQuestion())){
			ed_securityanswer.setVisibility(View.GONE);
			tx_securityanswer.setVisibility(View.VISIBLE);
		}else{
			ed_securityanswer.setVisibility(View.VISIBLE);
			tx_securityanswer.setVisibility(View.GONE);
		}
		mDialog.show();
		//日期选择
		tx_securityanswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myCalendar(tx_securityanswer,ed_securityanswer);
				BaseFragmentActivity.onEvent(getActivity(),"djrqxz","点击日期选择");
			}
		});
		//确认按钮点击监听事件
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both entered values are trimmed, but the stored question and answer are compared
				// as they are. The unlock succeeds only on an exact match of both.
				String ed_tape= ed_securityquestion.getText().toString().trim();
				String ed_answer= ed_securityanswer.getText().toString().trim();
				String SecurityQuestion=userData.getSecurityQuestion();
				String SecurityAnswer=userData.getSecurityAnswer();
				if(ed_tape.equals(SecurityQuestion)&&ed_answer.equals(SecurityAnswer)) {//密保正确
					// Each loaded album gets its all-album lock status set to true, and the list
					// is written back with a cascade update.
					for (int i = 0; i <AlbumData.size(); i++) {
						AlbumData.get(i).setAllAlbumLockStatus(true);
						albumLiteOrm.cascade().update(AlbumData);
					}
					// Posts 273 so the screen reloads from storage before the success toast and
					// dismissal.
					Message message = new Message();
					message.what = 273;
					EventBus.getDefault().post(message);
					ToastUtils.showMsg(getActivity(),getResources().getString(R.string.successfully_unlocked));
					mDialog.dismiss();
				}else{
					ToastUtils.showMsg(getActivity(),getResources().getString(R.string.password_error_please_re_enter));
				}
				BaseFragmentActivity.onEvent(getActivity(),"djjsmbqr","点击解锁密保确认");
			}
		});
		//关闭按钮点击监听事件
		im_gb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				BaseFragmentActivity.onEvent(getActivity(),"djjsmbgb","点击解锁密保关闭");
			}
		});
		// The close icon and its surrounding layout both dismiss the dialog and log the same
		// event.
		la_gb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				BaseFragmentActivity.onEvent(getActivity(),"djjsmbgb","点击解锁密保关闭");
			}
		});
	}
	//日期选择
	String years="",months="",days="";
	/**
	 * Shows a year/month/day picker and writes the chosen date into both answer views. The choice
	 * is kept in the years, months and days fields, which the select listeners update as the
	 * wheels move.
	 */
	public void myCalendar(final TextView tx_securityanswer, final EditText ed_securityanswer){
		final CustomDialog mDialog = new CustomDialog(getActivity(), LinearLayout.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.layout.view_slide_calendar, R.style.Theme_dialog, Gravity.CENTER, 0);
		mDialog.setCancelable(true);
		Button bt_qx=(Button) mDialog.findViewById(R.id.bt_qx);
		Button bt_delete=(Button) mDialog.findViewById(R.id.bt_delete);
		CalendarView year = (CalendarView) mDialog.findViewById(R.id.year);
		CalendarView month = (CalendarView) mDialog.findViewById(R.id.month);
		CalendarView day = (CalendarView) mDialog.findViewById(R.id.day);
		ArrayList<String> yearData = new ArrayList<String>();
		ArrayList<String> monthData = new ArrayList<String>();
		ArrayList<String> dayData = new ArrayList<String>();
		// Years run from 1970 to the current year. Months always run 1 to 12 and days always run 1
		// to 31, whatever the month.
		int minyear=1970;
		String nyear = new SimpleDateFormat("yyyy").format(new Date());
		int currentYear=Integer.parseInt(nyear);
		String nmonth = new SimpleDateFormat("MM").format(new Date());
		int currentMonth=Integer.parseInt(nmonth);
		String nDay = new SimpleDateFormat("dd").format(new Date());
		int currentDay=Integer.parseInt(nDay);
		for (int i = minyear; i <= currentYear; i++) {
			yearData.add(i+"");
		}
		for (int i = 1; i <=12; i++) {
			monthData.add(i+"");
		}
		for (int i = 1; i <=31; i++) {
			dayData.add(i+"");
		}
		year.setData(yearData);
		month.setData(monthData);
		day.setData(dayData);
		// If the wheels are never moved, confirm uses the middle entry of each list. With 55 years
		// the index is 27, giving 1997; months give index 6, "7"; days give index 15, "16".
		years=""+yearData.get(yearData.size()/2);
		months=""+monthData.get(monthData.size()/2);
		days=""+dayData.get(dayData.size()/2);
		mDialog.show();
		year.setOnSelectListener(new CalendarView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				years=text;
			}
		});
		month.setOnSelectListener(new CalendarView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				months=text;
			}
		});
		day.setOnSelectListener(new CalendarView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				days=text;
			}
		});
		bt_qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				BaseFragmentActivity.onEvent(getActivity(),"djrqxzqx","点击日期选择取消");
			}
		});
		bt_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The date text is the year, month and day values, each followed by its localized
				// unit string. The same text goes into both views so the hidden EditText matches
				// what is shown.
				tx_securityanswer.setText(years + getResources().getString(R.string.year) + months + getResources().getString(R.string.month) + days + getResources().getString(R.string.day));
				ed_securityanswer.setText(years + getResources().getString(R.string.year) + months + getResources().getString(R.string.month) + days + getResources().getString(R.string.day));
				mDialog.dismiss();
				BaseFragmentActivity.onEvent(getActivity(),"djrqxzqr","点击日期选择确认");
			}
		});
	}
	/**
	 * Each time the fragment resumes it may post a user-id event and then always reloads the
	 * screen through initData.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		// The user id is posted only when the "androidcharge" preference is exactly "0" and a
		// member id is stored.
		String androidcharge=this.getActivity().getSharedPreferences("Member_androidcharge", Context.MODE_PRIVATE).getString("androidcharge","");
		if(!"".equals(androidcharge+"")){
			if("0".equals(androidcharge)){
				// sharedPreferencesF is set by initData, which onCreateView has already run before
				// the first resume.
				if(sharedPreferencesF!=null){
					String memberid=sharedPreferencesF.getString("Member__id","");
					if(!"".equals(memberid+"")){
						// The map's only entry is the stored member id under "userid", sent as the
						// message object.
						HashMap map = new HashMap();
						map.put("userid", memberid);
						Message message = new Message();
						message.what = 332953;
						message.obj = map;
						EventBus.getDefault().post(message);
					}
				}
			}
		}
		initData();
	}
	/**
	 * A shared Message that the toggle cases in onClick post again and again, changing only its
	 * what code each time.
	 */
	Message message = new Message();
	/**
	 * MAIN thread mode makes EventBus run this handler on the UI thread, so it can touch views
	 * even when the event is posted from elsewhere.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventMessage(Message msg) {
		switch (msg.what){
			// Sets the member value from the message object, which must be an Integer for the
			// unboxing cast to work. It saves the record, posts the refresh code, and reloads.
			case 333721: {
				userData.setMember((int) msg.obj);
				userLiteOrm.save(userData);
				Message message2 = new Message();
				message2.what = -1718615416;
				EventBus.getDefault().post(message2);
				initData();
				break;
			}
			case -1718615416://刷新设置界面
				// Repaints every switch from the saved record. Members see the stored pseudocode
				// and scroll flags with the VIP tags hidden. Non-members have both flags forced
				// off and saved, with the tags and quota row shown.
				if(userData.getMember()==1){
					if(userData.isScrollStatus()){
						im_scrollstatus.setImageResource(R.mipmap.ic_build_on);
					}else{
						im_scrollstatus.setImageResource(R.mipmap.ic_build_off);
					}
					if(userData.isPseudocodeStatus()){
						im_pseudocde.setImageResource(R.mipmap.ic_build_on);
					}else{
						im_pseudocde.setImageResource(R.mipmap.ic_build_off);
					}
					//会员隐藏VIP标签
					im_vip_bq1.setVisibility(View.GONE);
					im_vip_bq2.setVisibility(View.GONE);
					im_vip_bq3.setVisibility(View.GONE);
					im_vip_bq4.setVisibility(View.GONE);
					im_vip_bq5.setVisibility(View.GONE);
				}else{
					im_pseudocde.setImageResource(R.mipmap.ic_build_off);
					im_scrollstatus.setImageResource(R.mipmap.ic_build_off);
					userData.setPseudocodeStatus(false);
					userData.setScrollStatus(false);
					userLiteOrm.save(userData);

					la_scsl.setVisibility(View.VISIBLE);
					//显示VIP标签
					im_vip_bq1.setVisibility(View.VISIBLE);
					im_vip_bq2.setVisibility(View.VISIBLE);
					im_vip_bq3.setVisibility(View.VISIBLE);
					im_vip_bq4.setVisibility(View.VISIBLE);
					im_vip_bq5.setVisibility(View.VISIBLE);
					im_tx_v.setBackgroundResource(R.mipmap.im_dltx_v);
					im_tx.setBackgroundResource(R.mipmap.im_dltx);
				}
				if(userData.isIntrusionStatus()){
					im_intrusionstatus.setImageResource(R.mipmap.ic_build_on);
				}else{
					im_intrusionstatus.setImageResource(R.mipmap.ic_build_off);
				}
				//密码验证
				if(userData.isPasswordVerificationStatus()){
					// The same reverse mapping as in onClick: a true password-verification flag
					// shows the off icon.
					im_mmyz.setImageResource(R.mipmap.ic_build_off);
				}else{
					im_mmyz.setImageResource(R.mipmap.ic_build_on);
				}

				if(userData.isIntrusionStatus()){
					im_intrusionstatus.setImageResource(R.mipmap.ic_build_on);
				}else{
					im_intrusionstatus.setImageResource(R.mipmap.ic_build_off);
				}
				//应用伪装
				if(userData.getApplicationStatus()==1){
					tx_theme.setText(getResources().getString(R.string.weather_theme));
				}else if(userData.getApplicationStatus()==2) {
					tx_theme.setText(getResources().getString(R.string.calculator_theme));
				}else if(userData.getApplicationStatus()==3) {
					tx_theme.setText(getResources().getString(R.string.baidu_theme));
				}else if(userData.getApplicationStatus()==4) {
					tx_theme.setText(getResources().getString(R.string.gg_theme));
				}else if(userData.getApplicationStatus()==5) {
					tx_theme.setText(getResources().getString(R.string.jsb_theme));
				}else{
					tx_theme.setText(getResources().getString(R.string.default_theme));
				}
				
				if(userData.isDeleteOldphoto()){
					im_deleteoldphoto.setImageResource(R.mipmap.ic_build_on);
				}else{
					im_deleteoldphoto.setImageResource(R.mipmap.ic_build_off);
				}
				//验证手势密码
				if(userData.getGestureLockPseudocode()==null){
					// A gesture mode flag with no saved gesture code is turned off and saved
					// before its icon is drawn.
					userData.setGestureLockPseudocodeStatus(false);
					userLiteOrm.save(userData);
				}
				if(userData.isGestureLockPseudocodeStatus()){
					im_glpseudocde.setImageResource(R.mipmap.ic_build_on);
				}else{
					im_glpseudocde.setImageResource(R.mipmap.ic_build_off);
				}
				// When PasSatatus is 1, every password, visitor-code and gesture row is hidden.
				// Any other value shows them all.
				if(userData.getPasSatatus()==1){//是否是伪相册
					la_modifypw.setVisibility(View.GONE);
					la_modifymb.setVisibility(View.GONE);
					rl_pseudocde.setVisibility(View.GONE);
					rl_glpseudocde.setVisibility(View.GONE);
					rl_setpseudocde.setVisibility(View.GONE);
					rl_setglpseudocde.setVisibility(View.GONE);
					rl_mmyz.setVisibility(View.GONE);//密码验证

				}else{
					la_modifypw.setVisibility(View.VISIBLE);
					la_modifymb.setVisibility(View.VISIBLE);
					rl_pseudocde.setVisibility(View.VISIBLE);
					rl_setpseudocde.setVisibility(View.VISIBLE);
					rl_glpseudocde.setVisibility(View.VISIBLE);
					rl_setglpseudocde.setVisibility(View.VISIBLE);
					//密码验证
					rl_mmyz.setVisibility(View.VISIBLE);
				}
				int side=0;
				// Counts the content items of every album except the one named like the
				// recently-deleted string. For example, albums with 3 and 5 items plus a
				// recently-deleted album with 4 give side = 8.
				for (int k=0;k<AlbumData.size();k++) {
					String AlbumName=AlbumData.get(k).getAlbumName();
					if (!getResources().getString(R.string.recently_deleted).equals(AlbumName)) {//如果存在“最近删除”就跳过，其他相册执行
						if(AlbumData.get(k).getContentData()!=null && AlbumData.get(k).getContentData().size()>0){
							for (int j=0;j<AlbumData.get(k).getContentData().size();j++){
								side++;
							}
						}
					}
				}
				// The bar's maximum and the total label both come from MainActivity.XCount, and
				// the counted items fill the bar.
				progress_gs.setMax(MainActivity.XCount);//最大值
				progress_gs.setProgress(side);
				tx_zssl.setText(""+MainActivity.XCount);
				tx_yjsl.setText(""+side);
				break;
			// Clears xx91 so later initData runs post the refresh code, hides the quota row and
			// VIP tags, and stores the member value from the Integer message object.
			case 10063874: {
				xx91=false;
				la_scsl.setVisibility(View.GONE);
				im_vip_bq1.setVisibility(View.GONE);
				im_vip_bq2.setVisibility(View.GONE);
				im_vip_bq3.setVisibility(View.GONE);
				im_vip_bq4.setVisibility(View.GONE);
				im_vip_bq5.setVisibility(View.GONE);
				userData.setMember((int) msg.obj);
				userLiteOrm.save(userData);
				Message message2 = new Message();
				message2.what = -1718615416;
				EventBus.getDefault().post(message2);
				initData();
				break;
			}
			// Like the previous case, but the quota row and VIP tags are shown instead of hidden.
			case 10063875: {
				xx91=false;
				la_scsl.setVisibility(View.VISIBLE);
				im_vip_bq1.setVisibility(View.VISIBLE);
				im_vip_bq2.setVisibility(View.VISIBLE);
				im_vip_bq3.setVisibility(View.VISIBLE);
				im_vip_bq4.setVisibility(View.VISIBLE);
				im_vip_bq5.setVisibility(View.VISIBLE);
				userData.setMember((int) msg.obj);
				userLiteOrm.save(userData);
				Message message2 = new Message();
				message2.what = -1718615416;
				EventBus.getDefault().post(message2);
				initData();
				break;
			}
			// Forces member status to 1 whatever the message object holds, and hides the upgrade
			// panel and VIP tags before saving and refreshing.
			case 10063876: {
				xx91=false;
				la_scsl.setVisibility(View.GONE);
				im_vip_bq1.setVisibility(View.GONE);
				im_vip_bq2.setVisibility(View.GONE);
				im_vip_bq3.setVisibility(View.GONE);
				im_vip_bq4.setVisibility(View.GONE);
				im_vip_bq5.setVisibility(View.GONE);
				rl_dlym_p.setVisibility(View.GONE);
				userData.setMember(1);
				userLiteOrm.save(userData);
				Message message2 = new Message();
				message2.what = -1718615416;
				EventBus.getDefault().post(message2);
				initData();
				break;
			}
			// 273 is the general reload code posted by the click handlers, the logout dialog and
			// the unlock dialog.
			case 273://刷新数据
				initData();
				break;
			// Shows the red-dot badge. Nothing in this class hides it again afterwards.
			case 10065505:
				im_red.setVisibility(View.VISIBLE);
				break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreateView. Without it, EventBus would keep delivering
		// events to this destroyed fragment and its views.
		EventBus.getDefault().unregister(this);//反注册EventBus
	}
}
