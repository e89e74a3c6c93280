package com.dratavio.firstsecretary.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseFragmentActivity;
import com.dratavio.firstsecretary.fragment.HomepageFragment;
import com.dratavio.firstsecretary.fragment.SetupFragment;
import com.dratavio.firstsecretary.http.OkManager;
import com.dratavio.firstsecretary.http.OkManager.Fun4;
import com.dratavio.firstsecretary.model.AppModel;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.model.bean.MediaFile;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.presenter.AppPresenter;
import com.dratavio.firstsecretary.util.Common;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.DeviceUuidFactory;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.PublicWay;
import com.dratavio.firstsecretary.util.RandomCharData;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.ycbjie.ycupdatelib.UpdateFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 主界面
 */
public class MainActivity extends BaseFragmentActivity<AppPresenter, AppModel> implements View.OnClickListener {

    /**
     * 免费版相册个数
     */
    public static int ACount = 2;
    /**
     * 免费版相片个数
     */
    public static int XCount = 50;
    /**
     * Tab icons recoloured by changeTab; im_xz belongs to the add tab, which opens a dialog
     * instead of switching fragments.
     */
    private ImageView im_homepage, im_xz, im_sz;
    /**
     * Public IP reported in the install summary; stays empty until the GetNetIp thread's what 1
     * message has reached handler.
     */
    public static String ipstr = "";
    /**
     * 接收网络请求的IP地址
     */
    private Handler handler;
    /**
     * Bottom bar entries; the home and settings entries carry integer tags that onClick passes to
     * changeTab as the fragment index.
     */
    private LinearLayout tab_homepage, tab_xz, tab_sz;
    //更新版本
    public static String versionnameS = "";
    /**
     * Set to 1 by UPDATE when the server reports a higher version code; no code in this class sets
     * it back.
     */
    public static int banben;
    /**
     * Update text and bracketed version name filled by UPDATES just before it posts 10065507, so
     * the receiver of that message can read them from these statics.
     */
    public static String descS = "";
    public static String bbhS = "";
    /**
     * Download location handed to UpdateFragment; UPDATE and UPDATES overwrite it with the
     * downloadurl of each version reply before anything is shown.
     */
    public static String firstUrl = "https://albumserver.example/VerC/downfile/1";
    /**
     * File name UpdateFragment uses for the downloaded package.
     */
    public static final String apkName = "firstsecretary";
    /**
     * Channel id included in every JSON payload built here and appended to the version query in
     * UPDATE.
     */
    public static String Channel = "0";
    /**
     * While bgqx is true, initData computes membership from stored preferences and asks for the
     * base configuration (10063872); the baseConf reply and message 4211716 set both flags false,
     * after which initData skips that work and posts the relock message -1718615928 directly.
     */
    public static boolean bgqx = true;
    public static boolean bgqx1 = true;
    /**
     * Sensor service and orientation sensor looked up in initView; the listener is registered only
     * between onResume and onPause.
     */
    private SensorManager sensorManager;
    private Sensor orientationSensor;
    private float value1;

    /**
     * Two fragments, index 0 home and index 1 settings, matching the tab tags; built once by
     * initFragment.
     */
    private ArrayList<Fragment> fragmentArrayList;
    /**
     * Index of the tab last passed to changeTab; used to pick the fragment and the tab colours.
     */
    private int currentIndex = 0;
    /**
     * Fragment shown now; changeTab hides it before showing the next one, so only one fragment is
     * visible at a time.
     */
    private Fragment mCurrentFrgment;
    private TextView tx_homepage, tx_sz;
    //选中时的字体和图片颜色
    private int tablayColor = 0xff86adff;
    //非选中时的字体和图片颜色
    private int tabNorColor = 0xff222222;

    /**
     * Single user row stored under id "0"; its member value (1 means member), PasSatatus,
     * applicationStatus and scroll flag steer limits, album filtering, launcher aliases and
     * flip-to-exit.
     */
    UserData userData;
    /**
     * Database handle for UserData, opened in initData; every membership change is written through
     * it right after the setter.
     */
    private LiteOrm userLiteOrm;
    LiteOrm albumLiteOrm;
    /**
     * Albums of the current PasSatatus ordered by sortid, with contents loaded by cascade. The
     * recycle-bin album gets sortid 99999999 so it sorts last, new albums are inserted at size()-1
     * to keep it last, and index 0 receives camera photos.
     */
    ArrayList<Album> AlbumData = new ArrayList<>();
    /**
     * Launcher aliases MainActivity1 to MainActivity5 plus the default WelcomeActivity entry; the
     * relock step enables the default and disables the alias matching applicationStatus.
     */
    private ComponentName mComponentName1, mComponentName2, mComponentName3, mComponentName4, mComponentName5, mComponentNameDefault;

    /**
     * 跳转到拍照页面的请求码
     */
    private static final int CAMERA_REQUEST_CODE = 0x10;
    /**
     * 请求拍照权限的请求码
     */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 0x12;
    /**
     * Camera output state written by toCamera and createImageFile before the camera starts and
     * read back in onActivityResult to build the new Content row.
     */
    private Uri mCameraUri;
    private String mCameraImagePath;
    String Imnewfilepath;
    String Imfilepathname;
    String ImTime;
    ImageView im_reds;
    /**
     * Member_DATA preferences; stays null until initData runs with bgqx true, which is why
     * changeTab checks for null before reading it.
     */
    SharedPreferences sharedPreferences = null;
    /**
     * Flag field of this activity; its value is only read back by the code that sets it, if
     * anywhere.
     */
    boolean androidchargeB = true;

    //手机翻转时通知退出
    private SensorEventListener orientationListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Negates values[1], the pitch in degrees from TYPE_ORIENTATION, and truncates toward
            // zero. Only a magnitude strictly between 175 and 180 counts as face down: values[1] =
            // -177.4 gives 177 and posts 10066329, while -175.9 gives 175 and is ignored. The
            // receiver exits only if userData.isScrollStatus() is set.
            int pitch = (int) -event.values[1];
            if (pitch < 0) {
                if (pitch > -180 && pitch < -175) {
                    Message message = new Message();
                    message.what = 10066329;
                    EventBus.getDefault().post(message);
                }
            } else if (pitch > 175 && pitch < 180) {
                Message message = new Message();
                message.what = 10066329;
                EventBus.getDefault().post(message);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Registration must happen before any message this activity expects to handle itself is
        // posted, such as those posted from initData; onDestroy undoes it.
        EventBus.getDefault().register(this);
        String packageName = this.getPackageName();
        // Alias component names are built from the package name; the default entry is a fixed
        // class name, so the relock step can switch between alias and default launcher entries.
        mComponentName1 = new ComponentName(this, packageName + ".MainActivity1");
        mComponentName2 = new ComponentName(this, packageName + ".MainActivity2");
        mComponentName3 = new ComponentName(this, packageName + ".MainActivity3");
        mComponentName4 = new ComponentName(this, packageName + ".MainActivity4");
        mComponentName5 = new ComponentName(this, packageName + ".MainActivity5");
        mComponentNameDefault = new ComponentName(this, "com.dratavio.firstsecretary.activity.WelcomeActivity");
        // Starts Bugly crash reporting on the application context; the last argument is the SDK's
        // debug switch.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        tab_homepage = findViewById(R.id.tab_homepage);
        tab_xz = findViewById(R.id.tab_xz);
        tab_sz = findViewById(R.id.tab_sz);
        im_homepage = findViewById(R.id.im_homepage);
        im_xz = findViewById(R.id.im_xz);
        im_sz = findViewById(R.id.im_sz);
        tx_homepage = findViewById(R.id.tx_homepage);
        tx_sz = findViewById(R.id.tx_sz);
        im_reds = findViewById(R.id.im_reds);
        // Red dot stays hidden until UPDATE finds a newer server version code.
        im_reds.setVisibility(View.GONE);
        tab_xz.setOnClickListener(this);
        tab_homepage.setOnClickListener(this);
        tab_sz.setOnClickListener(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Tags double as fragment indexes for onClick and changeTab: 0 for home, 1 for settings.
        tab_homepage.setTag(0);
        tab_sz.setTag(1);
        // Shows the home fragment before the storage check, so a low-space dialog appears over the
        // home screen.
        initFragment();

        // With 5 MiB or less free on external storage the blocking FreeSpace dialog is shown;
        // startup continues behind it.
        if (!checkFreeSpace()) {
            FreeSpace();
        }
        // Starts the version check; its reply arrives later on the callback thread of OkManager.
        UPDATE();
    }

    /**
     * Dialog that cannot be cancelled by back or outside taps, so its confirm button, which calls
     * PublicWay.finishAll, is the only way out.
     */
    private void FreeSpace() {
        CustomDialog mDialog = new CustomDialog(this,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_freespace, R.style.Theme_dialog,
                Gravity.CENTER, 0);
        mDialog.setCancelable(false);
        Button bt_confirm = mDialog.findViewById(R.id.bt_confirm);
        mDialog.show();
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicWay.finishAll();
            }
        });
    }

    @Override
    protected void initData() {
        // Starts the IP lookup thread; its result reaches ipstr through handler.
        GetNetIp();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    ipstr = "" + msg.obj.toString();
                }
            }
        };
        //判断是否首次运行
        SharedPreferences hztjShare = getSharedPreferences("hztj", 0);
        // First-run marker in the hztj preferences; defaults to true when the key is absent.
        Boolean hztjFirstRun = hztjShare.getBoolean("hztjFirstRun", true);
        Editor hztjEditor = hztjShare.edit();
        if (hztjFirstRun) {
            //表示第一次运行
            hztjEditor.putBoolean("hztjFirstRun", false);
            // The flag is committed before the summary is posted, so the install summary is built
            // only once per installation even if the upload fails.
            hztjEditor.commit();
            // Install summary with fixed counts (one album, no photos or videos), posted as
            // 7901457 so eventMessage sends it to the saveAlbum endpoint and then uploads each
            // album's details.
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("uuid", "" + DeviceUuidFactory.getInstance(this).getDeviceUuid());
            jsonObject.put("model", Common.getSystemModel());
            jsonObject.put("mobileversion", Common.getSystemVersion());
            jsonObject.put("ip", ipstr);
            jsonObject.put("appversion", Common.getVerCode(this));
            jsonObject.put("albumnum", "" + "1");
            jsonObject.put("photonum", "" + "0");
            jsonObject.put("videonum", "" + "0");
            jsonObject.put("channel", "" + Channel);
            String jsonString = jsonObject.toString().trim();
            Message message = new Message();
            message.what = 7901457;
            message.obj = jsonString;
            EventBus.getDefault().post(message);
        }
        // Asks eventMessage to show the tips dialog, which it does only on the first run recorded
        // in WXTSshare.
        Message message = new Message();
        message.what = 19088737;
        EventBus.getDefault().post(message);

        userLiteOrm = PathUtils.initLiteOrmUserData(this);
        // The single user row is stored under id "0"; later code dereferences userData without a
        // null check.
        userData = userLiteOrm.queryById(0 + "", UserData.class);

        albumLiteOrm = PathUtils.initLiteOrmAlbumData(this);
        try {
            // Distinct cascade query for albums whose PasSatatus matches the user's, sorted by
            // sortid ascending, so each PasSatatus value sees only its own albums and contents.
            QueryBuilder qb = new QueryBuilder<>(Album.class)
                    .distinct(true)
                    //查询条件成立的话，同一列的相同值只能查询第一条
                    .whereEquals("PasSatatus", userData.getPasSatatus() + "")
                    .appendOrderAscBy("sortid");
            AlbumData = albumLiteOrm.cascade().query(qb);  //级联查询
        } catch (Exception e) {
            e.printStackTrace();
            // If opening or querying the first album database throws, the second database from
            // initLiteOrmAlbumDataS is tried with the same query; if that also fails AlbumData
            // keeps its previous list.
            albumLiteOrm = PathUtils.initLiteOrmAlbumDataS(this);
            try {
                QueryBuilder qb = new QueryBuilder<>(Album.class)
                        .distinct(true)
                        //查询条件成立的话，同一列的相同值只能查询第一条
                        .whereEquals("PasSatatus", userData.getPasSatatus() + "")
                        .appendOrderAscBy("sortid");
                AlbumData = albumLiteOrm.cascade().query(qb);  //级联查询
            } catch (Exception er) {
                er.printStackTrace();
            }
        }

        if (AlbumData.size() != 0) {
            //判断是否有回收站相册
            boolean Rybool = false;
            // The recycle bin is recognised by its localized display name, the recently_deleted
            // string.
            for (int i = 0; i < AlbumData.size(); i++) {
                if (getResources().getString(R.string.recently_deleted).equals(AlbumData.get(i).getAlbumName())) {
                    Rybool = true;
                    break;
                }
            }
            // Adds a missing recycle bin with sortid 99999999 so the ascending sort keeps it last
            // and the sortid calculations elsewhere skip it.
            if (!Rybool) {
                Album album = new Album();
                album.setAlbumCount("" + "0");
                album.setAlbumName(getResources().getString(R.string.recently_deleted));
                album.setId("" + RandomCharData.createRandomCharData(4));
                album.setPasSatatus(userData.getPasSatatus());
                album.setAlbumLockStatus(true);
                album.setAllAlbumLockStatus(true);
                album.setSortid(99999999);
                PathUtils.SetFirstAlbumData("recovery" + userData.getPasSatatus() + getResources().getString(R.string.recycle_bin));
                // Folder path is namespaced by PasSatatus: with PasSatatus 1 the route ends in
                // recovery/recovery1 followed by the recycle_bin string and a slash.
                album.setAlbumRoute(PathUtils.SYSPATH + "/FirstSecretary/recovery/recovery" + userData.getPasSatatus() + getResources().getString(R.string.recycle_bin) + "/");
                AlbumData.add(album);
                // Cascade save writes the whole list, including contents, not only the new album.
                albumLiteOrm.cascade().save(AlbumData);
            }
            // A list of exactly one album here holds only the recycle bin, because a missing bin
            // was just added; a default album is then created in front of it.
            if (AlbumData.size() == 1) {
                Album album = new Album();
                album.setAlbumCount("" + "0");
                album.setAlbumName(getResources().getString(R.string.default_album));
                album.setId("" + RandomCharData.createRandomCharData(4));
                album.setPasSatatus(userData.getPasSatatus());
                album.setAlbumLockStatus(true);
                album.setAllAlbumLockStatus(true);
                // Sortid becomes size()+1 = 2, above any user album sortid but below the bin's
                // 99999999.
                album.setSortid(AlbumData.size() + 1);
                PathUtils.SetFirstAlbumData("album" + userData.getPasSatatus() + getResources().getString(R.string.default_album));
                album.setAlbumRoute(PathUtils.SYSPATH + "/FirstSecretary/Album/album" + userData.getPasSatatus() + getResources().getString(R.string.default_album) + "/");
                // Inserting at size()-1 = 0 puts the default album first, where camera photos go,
                // and leaves the bin last.
                AlbumData.add(AlbumData.size() - 1, album);
                albumLiteOrm.cascade().save(AlbumData);
            }
        } else {
            //初始化相册数据表
            AlbumData = new ArrayList<Album>();

            Album album = new Album();
            album.setAlbumCount("" + "0");
            album.setAlbumName(getResources().getString(R.string.default_album));
            album.setId("" + RandomCharData.createRandomCharData(4));
            album.setPasSatatus(userData.getPasSatatus());
            album.setAlbumLockStatus(true);
            album.setAllAlbumLockStatus(true);
            album.setSortid(1);
            album.setiSort(0);
            PathUtils.SetFirstAlbumData("album" + userData.getPasSatatus() + getResources().getString(R.string.default_album));
            album.setAlbumRoute(PathUtils.SYSPATH + "/FirstSecretary/Album/album" + userData.getPasSatatus() + getResources().getString(R.string.default_album) + "/");
            AlbumData.add(album);

            Album Ryalbum = new Album();
            Ryalbum.setAlbumCount("" + "0");
            Ryalbum.setAlbumName(getResources().getString(R.string.recently_deleted));
            Ryalbum.setId("" + RandomCharData.createRandomCharData(4));
            Ryalbum.setPasSatatus(userData.getPasSatatus());
            Ryalbum.setAlbumLockStatus(true);
            Ryalbum.setAllAlbumLockStatus(true);
            Ryalbum.setSortid(99999999);
            PathUtils.SetFirstAlbumData("recovery" + userData.getPasSatatus() + getResources().getString(R.string.recycle_bin));
            Ryalbum.setAlbumRoute(PathUtils.SYSPATH + "/FirstSecretary/recovery/recovery" + userData.getPasSatatus() + getResources().getString(R.string.recycle_bin) + "/");
            AlbumData.add(Ryalbum);
            albumLiteOrm.cascade().save(AlbumData);
        }

        /**
         * 1、判断是否有VIP会员
         * 2、有就判断是否时效
         * 3、过时就失效
         *  //0：无效 1：有效
         */
        if (bgqx) {
            // Membership codes written here: 0 when there is no login id, no due date, a "null"
            // date or a "null" timestamp, 3 when the stored due timestamp is earlier than now, and
            // 1 otherwise; a stored state of "0" then forces 0.
            sharedPreferences = getSharedPreferences(
                    "Member_DATA", MODE_PRIVATE);
            String Member__id = sharedPreferences.getString("Member__id", "");
            // A missing key yields the default "", so no saved login id means non-member.
            if (!"".equals("" + Member__id)) {
                String Member_duedate = sharedPreferences.getString("Member_duedate", "");
                if (!"".equals("" + Member_duedate)) {
                    if ("null".equals(Member_duedate)) {
                        //进了判定表示无效
                        userData.setMember(0);
                        userLiteOrm.save(userData);
                    } else {
                        String Member_duetimestamp = sharedPreferences.getString("Member_duetimestamp", "");
                        if ("null".equals(Member_duetimestamp)) {
                            //进了判定表示无效
                            userData.setMember(0);
                            userLiteOrm.save(userData);
                        } else {//判断时间是否过期
                            // The stored timestamp is compared as milliseconds with
                            // System.currentTimeMillis(); a value 1000 below the current time
                            // yields 3, a value in the future yields 1.
                            if (Long.parseLong(Member_duetimestamp) < System.currentTimeMillis()) {
                                //进了判定表示无效
                                userData.setMember(3);
                                userLiteOrm.save(userData);
                            } else {
                                userData.setMember(1);
                                userLiteOrm.save(userData);
                            }
                        }
                    }
                } else {//会员数据为空时改为非会员
                    //进了判定表示无效
                    userData.setMember(0);
                    userLiteOrm.save(userData);
                }
                // Checked after the date logic so a server state of "0" overrides any date result,
                // including a valid one.
                String Member_state = sharedPreferences.getString("Member_state", "");
                if (!"".equals("" + Member_state)) {
                    if ("0".equals(Member_state)) {
                        //进了判定表示无效
                        userData.setMember(0);
                        userLiteOrm.save(userData);
                    }
                }
            } else {//本地没有登录状态表示非会员
                //进了判定表示无效
                userData.setMember(0);
                userLiteOrm.save(userData);
            }
            // Requests the base configuration; its reply clears bgqx, reloads through 273 and
            // posts the relock message.
            Message messageQu = new Message();
            messageQu.what = 10063872;
            EventBus.getDefault().post(messageQu);
        } else {
            // With the configuration already fetched, goes straight to the relock step for
            // non-members and then to the statistics upload.
            Message messageQu = new Message();
            messageQu.what = -1718615928;
            EventBus.getDefault().post(messageQu);
        }
    }

    private void enableComponent(ComponentName componentName) {
        // DONT_KILL_APP keeps the running process alive while the launcher component is switched.
        this.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private void disableComponent(ComponentName componentName) {
        this.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }


    /**
     * 区分fragment
     */
    @SuppressLint("CommitTransaction")
    public void initFragment() {
        // Instances are created once; changeTab reuses them by index and looks them up by
        // class-name tag.
        fragmentArrayList = new ArrayList<Fragment>(2);
        fragmentArrayList.add(new HomepageFragment());          //首页
        fragmentArrayList.add(new SetupFragment());             //设置
        changeTab(0);
    }

    /***
     * 切换tab
     */
    private void changeTab(int index) {
        // Selected state on each tab view follows currentIndex, so exactly one of the two is
        // selected.
        currentIndex = index;
        tab_homepage.setSelected(currentIndex == 0);
        tab_sz.setSelected(currentIndex == 1);
        if (currentIndex == 0) {
            im_homepage.setImageResource(R.mipmap.ic_home_selected);
            tx_homepage.setTextColor(tablayColor);
            im_sz.setImageResource(R.mipmap.icon_set_upwxz);
            tx_sz.setTextColor(tabNorColor);
        } else {
            im_homepage.setImageResource(R.mipmap.ic_home);
            tx_homepage.setTextColor(tabNorColor);
            im_sz.setImageResource(R.mipmap.icon_set_upxz);
            tx_sz.setTextColor(tablayColor);
            // Opening settings refreshes membership through 332953 when a login id is stored;
            // sharedPreferences is null until initData has run its membership branch, hence the
            // null check.
            try {
                if (null != sharedPreferences) {
                    String Member__id = sharedPreferences.getString("Member__id", "");
                    if (!"".equals("" + Member__id)) {
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("userid", Member__id);
                        Message messageTwo = new Message();
                        messageTwo.what = 332953;
                        messageTwo.obj = hashMap;
                        EventBus.getDefault().post(messageTwo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Hides the previous fragment instead of removing it, so its state survives tab switches.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFrgment != null) {
            fragmentTransaction.hide(mCurrentFrgment);
        }

        // Looks the fragment up by its class-name tag first, so after the activity is recreated
        // the fragment the manager already holds is reused instead of adding a second copy.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                fragmentArrayList.get(currentIndex).getClass().getName());
        if (fragment == null) {
            fragment = fragmentArrayList.get(index);
        }
        mCurrentFrgment = fragment;
        // First visit adds the fragment to the container with its class name as tag; later visits
        // only show it.
        if (!fragment.isAdded()) {
            fragmentTransaction
                    .add(R.id.fragment, fragment, fragment.getClass().getName());
        } else {
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        // The add tab opens the add dialog; the code below then also runs with the clicked view's
        // tag.
        if (view.getId() == R.id.tab_xz) {
            AlbumXz();//新增相册或拍照弹窗
            onEvent(this, "djzymxz", "点击主页面新增");
        }
        try {
            changeTab((int) view.getTag());
            // Tag 0 logs the home event; any other tag logs the settings event.
            if ("0".equals("" + (int) view.getTag())) {
                onEvent(this, "djzymxc", "点击主页面相册");
            } else {
                onEvent(this, "djzymsz", "点击主页面设置");
            }
        } catch (Exception e) {
            Log.e("ERROR", e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs this onResume call paired with the onPause call below.
        MobclickAgent.onResume(this);
        Log.d("compass", "恢复指南针");
        // Listens at UI rate only while visible; onPause unregisters, so flips in the background
        // do nothing.
        sensorManager.registerListener(orientationListener, orientationSensor,
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.d("compass", "暂停指南针");
        sensorManager.unregisterListener(orientationListener);
    }

    /**
     * 新增相册或拍照弹窗
     */
    private void AlbumXz() {
        // Reloads albums and membership first, so the limits checked by the dialog buttons use
        // current data; this also re-posts the messages initData sends.
        initData();
        CustomDialog mDialog = new CustomDialog(this,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_import, R.style.Theme_dialog,
                Gravity.BOTTOM, 0);
        ImageView im_gbxz = mDialog.findViewById(R.id.im_gbxz);
        LinearLayout la_gb = mDialog.findViewById(R.id.la_gb);
        LinearLayout tab_daoru = mDialog.findViewById(R.id.tab_daoru);
        LinearLayout tab_picture = mDialog.findViewById(R.id.tab_picture);
        LinearLayout tab_album = mDialog.findViewById(R.id.tab_album);
        mDialog.setCancelable(true);
        mDialog.show();
        // The close icon and the surrounding area both just dismiss and log the same event.
        im_gbxz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onEvent(MainActivity.this, "djzymxzgb", "点击主页面新增关闭");
            }
        });
        la_gb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onEvent(MainActivity.this, "djzymxzgb", "点击主页面新增关闭");
            }
        });
        tab_daoru.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                Intent intent = new Intent();
                // Opens the import screen with ids set to 0.
                intent.putExtra("ids", 0);
                intent.setClass(MainActivity.this, TimeAlbumActivity.class);
                startActivity(intent);
                onEvent(MainActivity.this, "djdrxc", "点击导入相册");
            }
        });
        tab_picture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                //会员和收费
                if (userData.getMember() == 1) {
                    checkPermissionAndCamera();
                } else {
                    // Counts every content row across all albums, recycle bin included; albums
                    // with a null content list add nothing.
                    int photocount = 0;
                    for (int i = 0; i < AlbumData.size(); i++) {
                        if (AlbumData.get(i).getContentData() != null) {
                            try {
                                for (int c = 0; c < AlbumData.get(i).getContentData().size(); c++) {
                                    photocount++;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // One more photo must stay within XCount: with XCount 50, 49 stored items give
                    // 50 and allow the camera, while 50 give 51 and open the VIP dialog.
                    if ((photocount + 1) <= XCount) {
                        checkPermissionAndCamera();
                    } else {
                        CustomDialog.CustomDialogVIP(MainActivity.this);
                    }
                }
                onEvent(MainActivity.this, "djpz", "点击拍照");
            }
        });
        tab_album.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Opens the create-album dialog after this menu is dismissed.
                establish();
                onEvent(MainActivity.this, "djcjxc", "点击创建相册");
            }
        });
    }

    /**
     * 创建相册
     */
    private void establish() {
        // Dialog with a name field; the confirm handler checks, in this order, the free-version
        // album limit, duplicate names and an empty name.
        CustomDialog mDialog = new CustomDialog(this,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_establish_album, R.style.Theme_dialog,
                Gravity.CENTER, 0);
        Button bt_confirm = mDialog.findViewById(R.id.bt_confirm);
        EditText ed_albumname = mDialog.findViewById(R.id.ed_albumname);
        ImageView im_gb = mDialog.findViewById(R.id.im_gb);
        LinearLayout la_gb = mDialog.findViewById(R.id.la_gb);
        mDialog.setCancelable(true);
        mDialog.show();
        bt_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Members skip the album count check; the code below is otherwise the same as the
                // free-version branch.
                if (userData.getMember() == 1) {
                    String albumName = ed_albumname.getText().toString().trim();
                    for (int i = 0; i < AlbumData.size(); i++) {
                        // Name comparison is exact after trimming, so "Trip" and "trip" count as
                        // different albums.
                        if (albumName.equals(AlbumData.get(i).getAlbumName())) {
                            ToastUtils.showMsg(MainActivity.this, getResources().getString(R.string.album_names_cannot_be_the_same));
                            return;
                        }
                    }
                    if (albumName != null && !"".equals(albumName)) {
                        Album album = new Album();
                        album.setAlbumCount("" + "0");
                        album.setAlbumName(albumName);
                        // Album folder is namespaced by PasSatatus and named after the album, the
                        // same way as the default album.
                        PathUtils.SetFirstAlbumData("album" + userData.getPasSatatus() + albumName);
                        album.setAlbumRoute(PathUtils.SYSPATH + "/FirstSecretary/Album/album" + userData.getPasSatatus() + albumName + "/");
                        String id = "" + RandomCharData.createRandomCharData(4);
                        album.setId(id);
                        album.setPasSatatus(userData.getPasSatatus());
                        album.setAlbumLockStatus(true);
                        album.setAllAlbumLockStatus(true);
                        album.setiSort(0);
                        // New sortid is the largest sortid other than the bin's 99999999, plus 1:
                        // sortids 1, 2 and 99999999 give 3.
                        List sortIds = new ArrayList<Integer>();
                        for (int i = 0; i < AlbumData.size(); i++) {
                            if (AlbumData.get(i).getSortid() != 99999999) {
                                sortIds.add(AlbumData.get(i).getSortid());
                            }
                        }
                        album.setiSort(0);
                        album.setSortid((int) Collections.max(sortIds) + 1);
                        // Inserting at size()-1 places the new album just before the recycle bin,
                        // matching its sortid order.
                        AlbumData.add(AlbumData.size() - 1, album);
                        albumLiteOrm.cascade().save(AlbumData);
                        // Posts the new album's detail record with zero counts as 7901730, which
                        // eventMessage sends to the saveAlbumDetail endpoint.
                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                        jsonObject.put("uuid", "" + DeviceUuidFactory.getInstance(MainActivity.this).getDeviceUuid());
                        jsonObject.put("appdbid", id);
                        jsonObject.put("albumname", albumName);
                        jsonObject.put("photonum", "" + 0);
                        jsonObject.put("videonum", "" + 0);
                        jsonObject.put("channel", "" + Channel);
                        String jsonString = jsonObject.toString().trim();
                        Message message = new Message();
                        message.what = 7901730;
                        message.obj = jsonString;
                        EventBus.getDefault().post(message);
                        Message messageOne = new Message();
                        // Message 273 makes eventMessage rerun initData, reloading albums from the
                        // database.
                        messageOne.what = 273;
                        EventBus.getDefault().post(messageOne);
                        mDialog.dismiss();
                        onEvent(MainActivity.this, "establish", "创建相册成功");
                    } else {
                        ToastUtils.showMsg(MainActivity.this, getResources().getString(R.string.please_enter_the_album_name));
                    }
                } else {
                    // Free users may create an album only while the list, recycle bin included,
                    // has at most ACount entries: with ACount 2, default album plus bin (2) allows
                    // one more, and at 3 the VIP dialog opens.
                    if (AlbumData.size() < (ACount + 1)) {
                        String albumName = ed_albumname.getText().toString().trim();
                        for (int i = 0; i < AlbumData.size(); i++) {
                            if (albumName.equals(AlbumData.get(i).getAlbumName())) {
                                ToastUtils.showMsg(MainActivity.this, getResources().getString(R.string.album_names_cannot_be_the_same));
                                return;
                            }
                        }
                        if (albumName != null && !"".equals(albumName)) {
                            Album album = new Album();
                            album.setAlbumCount("" + "0");
                            album.setAlbumName(albumName);
                            PathUtils.SetFirstAlbumData("album" + userData.getPasSatatus() + albumName);
                            album.setAlbumRoute(PathUtils.SYSPATH + "/FirstSecretary/Album/album" + userData.getPasSatatus() + albumName + "/");
                            String id = "" + RandomCharData.createRandomCharData(4);
                            album.setId(id);
                            album.setPasSatatus(userData.getPasSatatus());
                            album.setAlbumLockStatus(true);
                            album.setAllAlbumLockStatus(true);
                            album.setiSort(0);
                            List sortIds = new ArrayList<Integer>();
                            for (int i = 0; i < AlbumData.size(); i++) {
                                if (AlbumData.get(i).getSortid() != 99999999) {
                                    sortIds.add(AlbumData.get(i).getSortid());
                                }
                            }
                            album.setiSort(0);
                            album.setSortid((int) Collections.max(sortIds) + 1);
                            AlbumData.add(AlbumData.size() - 1, album);
                            albumLiteOrm.cascade().save(AlbumData);
                            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                            jsonObject.put("uuid", "" + DeviceUuidFactory.getInstance(MainActivity.this).getDeviceUuid());
                            jsonObject.put("appdbid", id);
                            jsonObject.put("albumname", albumName);
                            jsonObject.put("photonum", "" + 0);
                            jsonObject.put("videonum", "" + 0);
                            jsonObject.put("channel", "" + Channel);
                            String jsonString = jsonObject.toString().trim();
                            Message message = new Message();
                            message.what = 7901730;
                            message.obj = jsonString;
                            EventBus.getDefault().post(message);
                            Message messageOne = new Message();
                            messageOne.what = 273;
                            EventBus.getDefault().post(messageOne);
                            mDialog.dismiss();
                            onEvent(MainActivity.this, "establish", getResources().getString(R.string.create_album_successfully));
                        } else {
                            ToastUtils.showMsg(MainActivity.this, getResources().getString(R.string.please_enter_the_album_name));
                        }
                    } else {
                        CustomDialog.CustomDialogVIP(MainActivity.this);
                    }
                }
            }
        });
        im_gb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onEvent(MainActivity.this, "gbcjxc", "关闭创建相册");
            }
        });
        la_gb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onEvent(MainActivity.this, "gbcjxc", "关闭创建相册");
            }
        });
    }

    /**
     * 拍照权限
     */
    private void checkPermissionAndCamera() {
        // Checked on each tap; without the permission the system prompt is shown and
        // onRequestPermissionsResult resumes the flow.
        int hasCameraPermission = ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.CAMERA);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
            //拥有权限，直接调用系统相机拍照
            toCamera();
        } else {
            //申请权限
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_CAMERA_REQUEST_CODE);
        }
    }

    /**
     * 跳转到相机获取图片
     */
    private void toCamera() {
        // resolveActivity returns null when no app handles image capture, in which case nothing
        // happens and no message is shown.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //判断是否有相机
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            Uri photoUri = null;
            try {
                // If the file cannot be created, photoUri stays null and the camera is not
                // started.
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                mCameraImagePath = photoFile.getAbsolutePath();
                System.out.println("path = " + mCameraImagePath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(MainActivity.this, "com.dratavio.firstsecretary.fileprovider", photoFile);
                } else {
                    photoUri = Uri.fromFile(photoFile);
                }
            }
            System.out.println("photoUri = " + photoUri);
            // Kept so onActivityResult can store the URI on Android Q and later.
            mCameraUri = photoUri;
            if (photoUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Lets the camera app write the picture into the URI it was given.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {
            //摄像头权限申请
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //获得授权
                toCamera();
            } else {
                //被拒绝授权
                ToastUtils.showMsg(MainActivity.this, getResources().getString(R.string.photo_permission_denied));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying CAMERA_REQUEST_CODE are handled; any other request code is ignored
        // here.
        super.onActivityResult(requestCode, resultCode, data);
        //拍照
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // 拍照成功之后把图片插入相册
                try {
                    ArrayList<Content> arrayList = new ArrayList();
                    Content content = new Content();
                    try {
                        content.setId("0_" + (AlbumData.get(0).getContentData().size()) + 1 + "_" + RandomCharData.createData(4));
                        // Next content sortid is the largest existing one other than 99999999,
                        // plus 1, or 1 for an empty list: sortids 1, 2 and 5 give 6.
                        List sortIds = new ArrayList<Integer>();
                        for (int i = 0; i < AlbumData.get(0).getContentData().size(); i++) {
                            if (AlbumData.get(0).getContentData().get(i).getSortid() != 99999999) {
                                sortIds.add(AlbumData.get(0).getContentData().get(i).getSortid());
                            }
                        }
                        content.setSortid(sortIds.isEmpty() ? 1 : (int) Collections.max(sortIds) + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AlbumData.get(0).setContentData(arrayList);
                        content.setId("0_" + RandomCharData.createData(4));
                        content.setSortid(1);
                    }
                    // Name, folder and time come from createImageFile, called by toCamera before
                    // the camera opened; contentDistinguish is set to "0".
                    content.setContentName(Imfilepathname);
                    content.setContentDistinguish("0");
                    content.setImportTime(ImTime);
                    // The content URI is stored only on Android Q and later; the file route is
                    // always stored.
                    if (isAndroidQ) {
                        content.setContentUri("" + mCameraUri);
                    }
                    content.setContentRoute(Imnewfilepath + Imfilepathname);
                    // Recovery true puts the item in its album's counts in the saveAlbum reply;
                    // items with false are counted under the recycle bin.
                    content.setRecovery(true);
                    AlbumData.get(0).getContentData().add(content);
                    AlbumData.get(0).setiSort(0);
                    // Saves the whole list by cascade and posts 273 so initData reloads from the
                    // database.
                    albumLiteOrm.cascade().save(AlbumData);
                    Message messageOne = new Message();
                    messageOne.what = 273;
                    EventBus.getDefault().post(messageOne);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any non-OK result, including a cancelled camera, only shows a toast; the created
                // file path is not cleaned up here.
                ToastUtils.showMsg(MainActivity.this, getResources().getString(R.string.select_none));
            }
        }
    }

    /**
     * Decided once when the activity is constructed, from the running SDK level.
     */
    private boolean isAndroidQ = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;

    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    private File createImageFile() throws IOException {
        // File name is a dot followed by eight random characters and ".jpg", placed in the first
        // album's folder.
        Imfilepathname = "." + RandomCharData.createRandomCharData(8) + ".jpg";
        Imnewfilepath = AlbumData.get(0).getAlbumRoute();
        // Called before the File is built so the target folder and file are in place.
        PathUtils.makeFilePath(Imnewfilepath, Imfilepathname);
        File image = new File(Imnewfilepath, Imfilepathname);
        // Import time is read from the file just prepared, before the camera writes to it.
        ImTime = PathUtils.getFileLastModifiedTime(image);
        return image;
    }

    /**
     * 监听
     *
     * @param msg
     */
    @SuppressLint("WrongConstant")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message msg) {
        // Dispatches EventBus messages by what code on the main thread; the server calls below run
        // asynchronously, and their replies post further codes for this class or other
        // subscribers. Codes not listed fall through untouched.
        switch (msg.what) {
            case 273:
                // Reload request: reruns initData, which re-queries albums and, depending on bgqx,
                // re-evaluates membership.
                initData();
                break;
            // Builds the device summary with real counts: albumnum is AlbumData.size() including
            // the bin, and photos and videos are counted by file type in every album except the
            // recycle bin.
            case 7901184: {
                com.alibaba.fastjson.JSONObject jsonObject7 = new com.alibaba.fastjson.JSONObject();
                jsonObject7.put("uuid", "" + DeviceUuidFactory.getInstance(MainActivity.this).getDeviceUuid());
                jsonObject7.put("model", Common.getSystemModel());
                jsonObject7.put("mobileversion", Common.getSystemVersion());
                jsonObject7.put("ip", ipstr);
                jsonObject7.put("appversion", Common.getVerCode(MainActivity.this));
                jsonObject7.put("albumnum", "" + AlbumData.size());
                int imcount = 0;
                int videocount = 0;
                // Counts content regardless of its recovery flag; for example an album with 3
                // images and 1 video adds 3 to photonum and 1 to videonum, and files of neither
                // type add nothing.
                for (int x = 0; x < AlbumData.size(); x++) {
                    String album = AlbumData.get(x).getAlbumName();
                    if (!getResources().getString(R.string.recently_deleted).equals(album)) {
                        if (AlbumData.get(x).getContentData() != null) {
                            if (AlbumData.get(x).getContentData().size() > 0) {
                                for (int c = 0; c < AlbumData.get(x).getContentData().size(); c++) {
                                    if (MediaFile.isImageFileType(AlbumData.get(x).getContentData().get(c).getContentRoute())) {
                                        imcount += 1;
                                    } else if (MediaFile.isVideoFileType(AlbumData.get(x).getContentData().get(c).getContentRoute())) {
                                        videocount += 1;
                                    }
                                }
                            }
                        }
                    }
                }
                jsonObject7.put("photonum", "" + imcount);
                jsonObject7.put("videonum", "" + videocount);
                jsonObject7.put("channel", "" + Channel);
                String jsonString7 = jsonObject7.toString().trim();
                Message message = new Message();
                message.what = 7901457;
                message.obj = jsonString7;
                EventBus.getDefault().post(message);
                break;
            }
            // Sends the summary to the saveAlbum endpoint; the reply body is not checked, and on
            // any reply one detail record per album is posted as 7901730.
            case 7901457:
                try {
                    OkManager okManager = OkManager.getInstance();
                    okManager.sendStringByPost("http://albumserver.example/Album/saveAlbum", (String) msg.obj, new Fun4() {
                        @Override
                        public void onResponse(JSONObject result) {
                            // Each album is reported with its own id and name; the recycle bin is
                            // recognised by its localized name and handled by the else branch.
                            for (int x = 0; x < AlbumData.size(); x++) {
                                String albumname = AlbumData.get(x).getAlbumName();
                                String id = AlbumData.get(x).getId();
                                if (!getResources().getString(R.string.recently_deleted).equals(albumname)) {
                                    int photocount = 0;
                                    int videocount = 0;
                                    if (AlbumData.get(x).getContentData() != null) {
                                        if (AlbumData.get(x).getContentData().size() > 0) {
                                            for (int c = 0; c < AlbumData.get(x).getContentData().size(); c++) {
                                                // Normal albums count only their items whose
                                                // recovery flag is true, split into images and
                                                // videos by file type.
                                                if (AlbumData.get(x).getContentData().get(c).isRecovery()) {
                                                    if (MediaFile.isImageFileType(AlbumData.get(x).getContentData().get(c).getContentRoute())) {
                                                        photocount += 1;
                                                    } else if (MediaFile.isVideoFileType(AlbumData.get(x).getContentData().get(c).getContentRoute())) {
                                                        videocount += 1;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    com.alibaba.fastjson.JSONObject jsonObject1 = new com.alibaba.fastjson.JSONObject();
                                    jsonObject1.put("uuid", "" + DeviceUuidFactory.getInstance(MainActivity.this).getDeviceUuid());
                                    jsonObject1.put("appdbid", id);
                                    jsonObject1.put("albumname", albumname);
                                    jsonObject1.put("photonum", "" + photocount);
                                    jsonObject1.put("videonum", "" + videocount);
                                    jsonObject1.put("channel", "" + Channel);
                                    String jsonString1 = jsonObject1.toString().trim();
                                    Message message = new Message();
                                    message.what = 7901730;
                                    message.obj = jsonString1;
                                    EventBus.getDefault().post(message);
                                } else {
                                    int photocount = 0;
                                    int videocount = 0;
                                    // The recycle bin entry counts items whose recovery flag is
                                    // false across all albums, wherever they are stored.
                                    for (int i = 0; i < AlbumData.size(); i++) {
                                        if (AlbumData.get(i).getContentData() != null) {
                                            if (AlbumData.get(i).getContentData().size() > 0) {
                                                for (int c = 0; c < AlbumData.get(i).getContentData().size(); c++) {
                                                    if (!AlbumData.get(i).getContentData().get(c).isRecovery()) {
                                                        if (MediaFile.isImageFileType(AlbumData.get(i).getContentData().get(c).getContentRoute())) {
                                                            photocount += 1;
                                                        } else if (MediaFile.isVideoFileType(AlbumData.get(i).getContentData().get(c).getContentRoute())) {
                                                            videocount += 1;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    com.alibaba.fastjson.JSONObject jsonObject1 = new com.alibaba.fastjson.JSONObject();
                                    jsonObject1.put("uuid", "" + DeviceUuidFactory.getInstance(MainActivity.this).getDeviceUuid());
                                    jsonObject1.put("appdbid", id);
                                    jsonObject1.put("albumname", albumname);
                                    jsonObject1.put("photonum", "" + photocount);
                                    jsonObject1.put("videonum", "" + videocount);
                                    jsonObject1.put("channel", "" + Channel);
                                    String jsonString1 = jsonObject1.toString().trim();
                                    Message message = new Message();
                                    message.what = 7901730;
                                    message.obj = jsonString1;
                                    EventBus.getDefault().post(message);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Detail upload for one album; the reply is ignored.
            case 7901730:
                try {
                    OkManager okManager = OkManager.getInstance();
                    okManager.sendStringByPost("http://albumserver.example/Album/saveAlbumDetail", (String) msg.obj, new Fun4() {
                        @Override
                        public void onResponse(JSONObject result) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Posts the JSON string held in msg.obj to the delAlbumDetail endpoint; the reply is
            // ignored.
            case 7902003:
                try {
                    OkManager okManager = OkManager.getInstance();
                    okManager.sendStringByPost("http://albumserver.example/Album/delAlbumDetail", (String) msg.obj, new Fun4() {
                        @Override
                        public void onResponse(JSONObject result) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // These two codes only log analytics events for the two buttons of the update prompt.
            case 1184274:
                onEvent(MainActivity.this, "djljgx", "点击立即更新");
                break;
            case 1250067:
                onEvent(MainActivity.this, "djzbgx", "点击暂不更新");
                break;
            // Feedback form from a HashMap in msg.obj; status "000" posts 8947297, anything else
            // shows a resubmit toast here.
            case 8947302:
                try {
                    OkManager okManager = OkManager.getInstance();
                    okManager.sendComplexForm("http://albumserver.example/FeedBC/save", (HashMap) msg.obj, new Fun4() {
                        @Override
                        public void onResponse(JSONObject maps) {
                            String status;
                            try {
                                status = maps.getString("status");
                                if ("000".equals(status)) {
                                    Message message = new Message();
                                    message.what = 8947297;
                                    EventBus.getDefault().post(message);
                                } else {
                                    ToastUtils.showMsg(MainActivity.this, getResources().getString(R.string.submission_failed_please_resubmit));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //会员支付订单查询接口
            case 18118740:
                try {
                    OkManager okManager = OkManager.getInstance();
                    okManager.sendStringByPost("http://albumserver.example/pay/orderpay", (String) msg.obj, new Fun4() {
                        @Override
                        public void onResponse(JSONObject maps) {
                            String status;
                            String msg;
                            try {
                                status = maps.getString("status");
                                if ("000".equals(status)) {
                                    Message message = new Message();
                                    message.what = 18118758;
                                    message.obj = maps;
                                    EventBus.getDefault().post(message);
                                } else {
                                    msg = maps.getString("msg");
                                    Message message = new Message();
                                    message.what = 18118775;
                                    message.obj = msg;
                                    EventBus.getDefault().post(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //会员充值列表查询接口
            case 5157:
                try {
                    OkManager okManager = OkManager.getInstance();
                    okManager.asyncJsonObjectByUrl("http://albumserver.example/Member/qrySetMealList", new Fun4() {
                        @Override
                        public void onResponse(JSONObject maps) {
                            String status;
                            try {
                                status = maps.getString("status");
                                if ("000".equals(status)) {
                                    Message message = new Message();
                                    message.what = 5158;
                                    message.obj = maps;
                                    EventBus.getDefault().post(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //会员消费记录查询接口
            case 2184533:
                try {
                    OkManager okManager = OkManager.getInstance();
                    okManager.sendComplexForm("http://albumserver.example/Member/qryPageMemberConsum", (HashMap) msg.obj, new Fun4() {
                        @Override
                        public void onResponse(JSONObject maps) {
                            String status;
                            try {
                                status = maps.getString("status");
                                if ("000".equals(status)) {
                                    Message message = new Message();
                                    message.what = 2184532;
                                    message.obj = maps;
                                    EventBus.getDefault().post(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //会员状态查询接口
            case 332919:
                try {
                    OkManager okManager = OkManager.getInstance();
                    okManager.sendComplexForm("http://albumserver.example/Member/chkStatus", (HashMap) msg.obj, new Fun4() {
                        @Override
                        public void onResponse(JSONObject maps) {
                            String status;
                            try {
                                status = maps.getString("status");
                                if ("000".equals(status)) {
                                    Message message = new Message();
                                    message.what = 332902;
                                    message.obj = maps;
                                    EventBus.getDefault().post(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //会员状态查询接口
            case 332953:
                try {
                    OkManager okManager = OkManager.getInstance();
                    okManager.sendComplexForm("http://albumserver.example/Member/chkStatus", (HashMap) msg.obj, new Fun4() {
                        @Override
                        public void onResponse(JSONObject maps) {
                            String status;
                            try {
                                status = maps.getString("status");
                                if ("000".equals(status)) {
                                    JSONObject data = maps.getJSONObject("data");
                                    String duedate = data.getString("duedate");
                                    String state = data.getString("state");
                                    String duetimestamp = data.getString("duetimestamp");
                                    // An English locale makes the user a member regardless of the
                                    // reply's state or dates.
                                    if (getResources().getConfiguration().locale.getLanguage().contains("en")) {
                                        userData.setMember(1);
                                        userLiteOrm.save(userData);
                                    } else if ("0".equals(state)) {
                                        userData.setMember(0);
                                        userLiteOrm.save(userData);
                                        CustomDialog.CustomDialogDJ(MainActivity.this);
                                    } else {
                                        // A due timestamp earlier than now gives 0 here, unlike
                                        // the 3 written by the local check in initData; a "null"
                                        // timestamp leaves the member value unchanged.
                                        if (!"null".equals(duetimestamp)) {
                                            try {
                                                if (Long.parseLong(duetimestamp) < System.currentTimeMillis()) {
                                                    userData.setMember(0);
                                                    userLiteOrm.save(userData);
                                                } else {
                                                    userData.setMember(1);
                                                    userLiteOrm.save(userData);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    //保存
                                    SharedPreferences sharedPreferences1 = getSharedPreferences("Member_DATA", MODE_PRIVATE);
                                    Editor mEditor = sharedPreferences1.edit();
                                    mEditor.putString("Member_duedate", duedate);
                                    mEditor.putString("Member_state", state);
                                    mEditor.putString("Member_duetimestamp", duetimestamp);
                                    mEditor.commit();
                                    // Tells other subscribers the resulting member value.
                                    Message message = new Message();
                                    message.what = 333721;
                                    message.obj = userData.getMember();
                                    EventBus.getDefault().post(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //获取验证码（短信资源）接口
            case 3355170:
                try {
                    OkManager okManager = OkManager.getInstance();
                    okManager.sendStringByPost("http://albumserver.example/Member/sendVerfCode", (String) msg.obj, new Fun4() {
                        @Override
                        public void onResponse(JSONObject maps) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //会员更改登录密码接口
            case 3355989:
                try {
                    OkManager okManager = OkManager.getInstance();
                    okManager.sendStringByPost("https://albumserver.example/Member/pwdreset", (String) msg.obj, new Fun4() {
                        @Override
                        public void onResponse(JSONObject maps) {
                            String status;
                            String msg;
                            try {
                                status = maps.getString("status");
                                if ("000".equals(status)) {
                                    Message message = new Message();
                                    message.what = 3356262;
                                    EventBus.getDefault().post(message);
                                } else {
                                    msg = maps.getString("msg");
                                    Message message = new Message();
                                    message.what = 3356535;
                                    message.obj = msg;
                                    EventBus.getDefault().post(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //用户名和密码登录接口
            case 3356808:
                try {
                    OkManager okManager = OkManager.getInstance();
                    okManager.sendStringByPost("https://albumserver.example/Member/login", (String) msg.obj, new Fun4() {
                        @Override
                        public void onResponse(JSONObject maps) {
                            String status;
                            String msg;
                            try {
                                status = maps.getString("status");
                                if ("000".equals(status)) {
                                    Message message = new Message();
                                    message.what = 3357081;
                                    message.obj = maps;
                                    EventBus.getDefault().post(message);
                                } else {
                                    msg = maps.getString("msg");
                                    Message message = new Message();
                                    message.what = 3350801;
                                    message.obj = msg;
                                    EventBus.getDefault().post(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //会员信息登记接口
            case 3354897:
                try {
                    OkManager okManager = OkManager.getInstance();
                    okManager.sendStringByPost("https://albumserver.example/Member/register", (String) msg.obj, new Fun4() {
                        @Override
                        public void onResponse(JSONObject maps) {
                            String status;
                            String msg;
                            try {
                                status = maps.getString("status");
                                if ("000".equals(status)) {
                                    Message message = new Message();
                                    message.what = 3355443;
                                    EventBus.getDefault().post(message);
                                } else {
                                    msg = maps.getString("msg");
                                    Message message = new Message();
                                    message.what = 3355716;
                                    message.obj = msg;
                                    EventBus.getDefault().post(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //获取基础配置
            case 10063872:
                try {
                    OkManager okManager = OkManager.getInstance();
                    com.alibaba.fastjson.JSONObject jsonObject9 = new com.alibaba.fastjson.JSONObject();
                    jsonObject9.put("uuid", "" + DeviceUuidFactory.getInstance(MainActivity.this).getDeviceUuid());
                    String jsonString9 = jsonObject9.toString().trim();
                    if (Common.existAvailableNetwork(MainActivity.this)) {
                        okManager.sendStringByPostS("http://albumserver.example/Member/baseConf", jsonString9, new Fun4() {
                            @Override
                            public void onResponse(JSONObject result) {
                                try {
                                    if ("000".equals(result.getString("status"))) {
                                        JSONObject data = result.getJSONObject("data");
                                        String androidcharge = data.getString("androidcharge");
                                        // The charge switch is stored in Member_androidcharge
                                        // preferences.
                                        getSharedPreferences("Member_androidcharge", MODE_PRIVATE).edit().putString("androidcharge", androidcharge).commit();
                                        String androiddefaultalbum = data.getString("androiddefaultalbum");
                                        String androiddefaultphoto = data.getString("androiddefaultphoto");
                                        // Server values replace the free-version album and photo
                                        // limits; if either string is not a number the parse
                                        // throws and the old limit is kept for it.
                                        try {
                                            ACount = Integer.parseInt(androiddefaultalbum);
                                            XCount = Integer.parseInt(androiddefaultphoto);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // English locales are made members outright; other locales
                                        // refresh status from the server when a login id is
                                        // stored, and androidcharge "1" also makes the user a
                                        // member.
                                        if (getResources().getConfiguration().locale.getLanguage().contains("en")) {
                                            userData.setMember(1);
                                            userLiteOrm.save(userData);
                                        } else {
                                            String Member__id = sharedPreferences.getString("Member__id", "");
                                            if (!"".equals("" + Member__id)) {
                                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                                hashMap.put("userid", Member__id);
                                                Message messageTwo = new Message();
                                                messageTwo.what = 332953;
                                                messageTwo.obj = hashMap;
                                                EventBus.getDefault().post(messageTwo);
                                            }
                                            if ("1".equals(androidcharge)) {
                                                userData.setMember(1);
                                                userLiteOrm.save(userData);
                                            }
                                        }
                                    }
                                    // Runs even when status is not "000": the flags are cleared,
                                    // 273 reloads through initData, and -1718615928 relocks
                                    // non-members, so the configuration is requested once per
                                    // process unless a JSONException stops this block.
                                    bgqx1 = false;
                                    bgqx = false;
                                    Message messageOne = new Message();
                                    messageOne.what = 273;
                                    EventBus.getDefault().post(messageOne);

                                    Message messageTwo = new Message();
                                    messageTwo.what = -1718615928;
                                    EventBus.getDefault().post(messageTwo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //获取是否收费的基础配置
            case 10063873:
                try {
                    OkManager okManager = OkManager.getInstance();
                    com.alibaba.fastjson.JSONObject jsonObject10 = new com.alibaba.fastjson.JSONObject();
                    jsonObject10.put("uuid", "" + DeviceUuidFactory.getInstance(MainActivity.this).getDeviceUuid());
                    String jsonString10 = jsonObject10.toString().trim();
                    if (Common.existAvailableNetwork(MainActivity.this)) {
                        okManager.sendStringByPostSS("http://albumserver.example/Member/baseConf", jsonString10, new Fun4() {
                            @Override
                            public void onResponse(JSONObject result) {
                                try {
                                    if ("000".equals(result.getString("status"))) {
                                        JSONObject data = result.getJSONObject("data");
                                        String androidcharge = data.getString("androidcharge");
                                        if ("1".equals(androidcharge)) {
                                            Message message = new Message();
                                            message.what = 10063874;
                                            message.obj = userData.getMember();
                                            EventBus.getDefault().post(message);
                                        } else {
                                            Message message = new Message();
                                            message.what = 10063875;
                                            message.obj = userData.getMember();
                                            EventBus.getDefault().post(message);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        Message message = new Message();
                        message.what = 10063875;
                        message.obj = userData.getMember();
                        EventBus.getDefault().post(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //非会员时恢复默认入口并锁定相册
            case -1718615928: {
                if (userData.getMember() != 1) {
                    userData.setScrollStatus(false);
                    userData.setPseudocodeStatus(false);
                    // applicationStatus 2 to 5 each map to launcher alias 2 to 5; that alias is
                    // disabled, the default entry enabled, and the status reset to 0. Other values
                    // leave the launcher components as they are.
                    int pseudocodeStatus = userData.getApplicationStatus();
                    if (pseudocodeStatus == 2) {
                        userData.setApplicationStatus(0);
                        userLiteOrm.save(userData);
                        for (int i = 0; i < AlbumData.size(); i++) {
                            AlbumData.get(i).setAlbumLockStatus(true);
                            AlbumData.get(i).setAllAlbumLockStatus(true);
                        }
                        albumLiteOrm.cascade().save(AlbumData);

                        enableComponent(mComponentNameDefault);
                        disableComponent(mComponentName2);
                    } else if (pseudocodeStatus == 3) {
                        userData.setApplicationStatus(0);
                        userLiteOrm.save(userData);
                        for (int i = 0; i < AlbumData.size(); i++) {
                            AlbumData.get(i).setAlbumLockStatus(true);
                            AlbumData.get(i).setAllAlbumLockStatus(true);
                        }
                        albumLiteOrm.cascade().save(AlbumData);

                        enableComponent(mComponentNameDefault);
                        disableComponent(mComponentName3);
                    } else if (pseudocodeStatus == 4) {
                        userData.setApplicationStatus(0);
                        userLiteOrm.save(userData);
                        for (int i = 0; i < AlbumData.size(); i++) {
                            AlbumData.get(i).setAlbumLockStatus(true);
                            AlbumData.get(i).setAllAlbumLockStatus(true);
                        }
                        albumLiteOrm.cascade().save(AlbumData);

                        enableComponent(mComponentNameDefault);
                        disableComponent(mComponentName4);
                    } else if (pseudocodeStatus == 5) {
                        userData.setApplicationStatus(0);
                        userLiteOrm.save(userData);
                        for (int i = 0; i < AlbumData.size(); i++) {
                            AlbumData.get(i).setAlbumLockStatus(true);
                            AlbumData.get(i).setAllAlbumLockStatus(true);
                        }
                        albumLiteOrm.cascade().save(AlbumData);

                        enableComponent(mComponentNameDefault);
                        disableComponent(mComponentName5);
                    }
                    // Save and lock run for every non-member even when no alias branch matched,
                    // since the flags above were changed in memory.
                    userLiteOrm.save(userData);
                    for (int i = 0; i < AlbumData.size(); i++) {
                        AlbumData.get(i).setAlbumLockStatus(true);
                        AlbumData.get(i).setAllAlbumLockStatus(true);
                    }
                    albumLiteOrm.cascade().save(AlbumData);
                }
                // Posted for members as well, so the statistics summary (7901184) is built after
                // every relock step.
                Message message = new Message();
                message.what = 7901184;
                EventBus.getDefault().post(message);
                break;
            }
            case 305489254:
                // Shows the same dialog as the state "0" branch of the status check.
                CustomDialog.CustomDialogDJ(MainActivity.this);
                break;
            //查询到为会员
            case 4211716: {

                // Marks the user as member, clears both bgqx flags and reloads through 273, so the
                // next initData skips the local membership check and goes to the relock step,
                // which leaves members alone.
                userData.setMember(1);
                userLiteOrm.save(userData);

                bgqx1 = false;
                bgqx = false;
                Message messageOne = new Message();
                messageOne.what = 273;
                EventBus.getDefault().post(messageOne);

                break;
            }
            case 10065510:
                // Version check whose outcome is reported through messages instead of opening the
                // update screen.
                UPDATES();
                break;
            case 10066329:
                // Flip-to-exit acts only when the user enabled it; unregistering first keeps
                // further flip events from posting again.
                if (userData.isScrollStatus()) {
                    sensorManager.unregisterListener(orientationListener);
                    PublicWay.finishAll();
                }
                break;
            case 19088737: {
                // The tips dialog appears once; the flag is committed before showing it, so
                // dismissing it any way still counts as shown.
                SharedPreferences wxtsShare = getSharedPreferences("WXTSshare", 0);
                Boolean wxtsFirstRun = wxtsShare.getBoolean("WXTSisFirstRun", true);
                Editor wxtsEdit = wxtsShare.edit();
                if (wxtsFirstRun) {
                    //表示第一次运行
                    wxtsEdit.putBoolean("WXTSisFirstRun", false);
                    wxtsEdit.commit();
                    WXTS();
                }
                break;
            }
        }
    }

    /**
     * 温馨提示弹窗
     */
    private void WXTS() {
        // Tips dialog that closes from the tx_zdl text or, being cancelable, by back or outside
        // taps.
        CustomDialog mDialog = new CustomDialog(this,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_wxts, R.style.Theme_dialog,
                Gravity.CENTER, 0);
        TextView tx_zdl = mDialog.findViewById(R.id.tx_zdl);
        mDialog.setCancelable(true);
        mDialog.show();
        tx_zdl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView; without it the bus would keep delivering to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    // 判断存储空间是否大于5M
    public static boolean checkFreeSpace() {
        // 5242880 bytes is 5 × 1024 × 1024; exactly 5 MiB free counts as not enough.
        if (getSDFreeSpace() > 5242880) {
            return true;
        } else {
            return false;
        }
    }

    public static long getSDFreeSpace() {
        // Reads external storage; block size and available block count are longs and their product
        // is computed in long, so large volumes do not overflow an int. For example 4096-byte
        // blocks with 1000 available give 4,096,000 bytes, below the limit.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    /**
     * 检查版本更新
     */
    public void UPDATE() {
        // Queries the latest version for this Channel; only a higher server version code triggers
        // anything, and missing keys or a non-numeric code end in the catch blocks with no prompt.
        try {
            OkManager.getInstance()
                    .asyncJsonObjectByUrl("https://albumserver.example/VerC/new?channel=" + Channel, new OkManager.Fun4() {
                        @Override
                        public void onResponse(JSONObject result) {
                            try {
                                String version = result.getString("version");
                                String versioncode = result.getString("versioncode");
                                firstUrl = result.getString("downloadurl");
                                String updatecontent = result.getString("updatecontent");
                                Common.getVerName(MainActivity.this);
                                int vercode = Common.getVerCode(MainActivity.this);
                                try {
                                    // Compares integer version codes: installed 11 against server
                                    // "12" means an update is available; equal or lower codes do
                                    // nothing.
                                    if (vercode < Integer.parseInt(versioncode)) {
                                        banben = 1;
                                        Message messageOne = new Message();
                                        messageOne.what = 10065505;
                                        EventBus.getDefault().post(messageOne);
                                        // Also posts 10065505 and shows the red dot before
                                        // deciding how to prompt.
                                        im_reds.setVisibility(View.VISIBLE);
                                        // While a launcher alias is active (applicationStatus not
                                        // 0) only a toast is shown, asking to switch back to the
                                        // default look before updating.
                                        if (userData.getApplicationStatus() != 0) {
                                            ToastUtils.showMsg(MainActivity.this, getResources().getString(R.string.please_switch_the_app_to_pretend_to_be_the_default_theme_before_updating));
                                        } else {
                                            // '#' in the server text separates lines: "Fix A#Fix
                                            // B" becomes two lines; the version name is shown in
                                            // parentheses.
                                            updatecontent = updatecontent.replaceAll("#", "\n");
                                            String verName = "(" + version + ")";
                                            UpdateFragment.showFragment(MainActivity.this,
                                                    false, firstUrl, apkName,
                                                    updatecontent, verName, "com.dratavio.firstsecretary");
                                        }
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询版本更新，结果通过消息通知
     */
    public void UPDATES() {
        // Same comparison as UPDATE, but without the channel parameter, and every outcome is
        // reported as a message: 10065506 while an alias is active, 10065507 with descS and bbhS
        // filled, 10065508 when already current.
        try {
            OkManager.getInstance()
                    .asyncJsonObjectByUrl("https://albumserver.example/VerC/new/", new OkManager.Fun4() {
                        @Override
                        public void onResponse(JSONObject result) {
                            try {
                                String version = result.getString("version");
                                String versioncode = result.getString("versioncode");
                                firstUrl = result.getString("downloadurl");
                                String updatecontent = result.getString("updatecontent");
                                Common.getVerName(MainActivity.this);
                                int vercode = Common.getVerCode(MainActivity.this);
                                try {
                                    if (vercode < Integer.parseInt(versioncode)) {
                                        if (userData.getApplicationStatus() != 0) {
                                            Message message = new Message();
                                            message.what = 10065506;
                                            EventBus.getDefault().post(message);
                                        } else {
                                            descS = updatecontent.replaceAll("#", "\n");
                                            bbhS = "(" + version + ")";
                                            Message message = new Message();
                                            message.what = 10065507;
                                            EventBus.getDefault().post(message);
                                        }
                                    } else {
                                        Message message = new Message();
                                        message.what = 10065508;
                                        EventBus.getDefault().post(message);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退屏幕
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks PublicWay to finish all activities and then still passes the key to the
        // default handling.
        if (keyCode == event.KEYCODE_BACK) {
            PublicWay.finishAll();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取当前网络IP
     */
    public void GetNetIp() {
        // Runs the lookup on its own thread because network access on the main thread throws
        // NetworkOnMainThreadException; the result returns through handler as what 1.
        new Thread() {
            @Override
            public void run() {
                URL infoUrl = null;
                InputStream inStream = null;
                String ipLine = "";
                HttpURLConnection httpConnection = null;
                try {
                    infoUrl = new URL(OkManager.url("http://pv.sohu.com/cityjson?ie=utf-8"));
                    URLConnection connection = infoUrl.openConnection();
                    httpConnection = (HttpURLConnection) connection;
                    int responseCode = httpConnection.getResponseCode();
                    // Any status other than 200 ends the thread without a message, so ipstr keeps
                    // its old value.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        inStream = httpConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                        StringBuilder strber = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null)
                            strber.append(line + "\n");
                        inStream.close();
                        String startTag = "{";
                        String endTag = "}";
                        // The reply is not plain JSON; the slice from the first "{" to the first
                        // "}" inclusive is parsed, so a body like prefix {"cip":"v"}; yields
                        // {"cip":"v"}.
                        int start = strber.indexOf(startTag);
                        int end = strber.indexOf(endTag);
                        String jsonStr = null;
                        if (start != -1 && end != -1) {
                            jsonStr = strber.substring(start, end + 1);
                        }
                        if (jsonStr != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                // optString returns "" when the reply has no cip key, and that
                                // empty value is still sent.
                                ipLine = jsonObject.optString("cip");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = ipLine;
                        handler.sendMessage(msg);
                    } else {
                        return;
                    }
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    //出错时也断开连接，释放套接字
                    if (httpConnection != null) {
                        httpConnection.disconnect();
                    }
                }
            }
        }.start();
    }
}
