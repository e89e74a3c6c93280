/*
 * Lets the user set a gesture unlock pattern by drawing it twice on a GestureLockLayout, with a
 * hint line that tells them what to do next. initData loads the UserData record with id "0"
 * through LiteOrm, or creates one, and the library's reset-listener callbacks write to that record
 * later, once the user draws. When the second drawing matches the first, the pattern is stored as
 * a string with its status flag set, the record is saved, an EventBus Message with what = 273 is
 * posted and the screen exits. Any rejected drawing is cleared after a short delay so the user can
 * try again.
 */
package com.dratavio.firstsecretary.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.litesuits.orm.LiteOrm;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.PathUtils;
import com.zyyoona7.lock.GestureLockLayout;
import com.zyyoona7.lock.ILockView;
import com.zyyoona7.lock.LockViewFactory;
import com.zyyoona7.lock.QQLockView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SetLockViewActivity extends BaseActivity {

    private TextView mSettingHintText;
    private GestureLockLayout mGestureLockLayout;

    private LiteOrm userLiteOrm;
    UserData userData;
    private Handler mHandler=new Handler();

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_setlockview;
    }

    @Override
    protected void initView() {
        mSettingHintText = (TextView) findViewById(R.id.tv_setting_hint);
        mGestureLockLayout = (GestureLockLayout) findViewById(R.id.l_gesture_lock_view);
        // 3 is passed as the dot count, and each drawn point reaches the callbacks below as an
        // Integer in passwordList.
        mGestureLockLayout.setDotCount(3);
        mGestureLockLayout.setMode(0);
        mGestureLockLayout.setLockView(new LockViewFactory() {
            @Override
            public ILockView newLockView() {
                return new QQLockView(SetLockViewActivity.this);
            }
        });
        //设置手势解锁view重置监听
        mGestureLockLayout.setOnLockResetListener(new GestureLockLayout.OnLockResetListener() {
            @Override
            public void onConnectCountUnmatched(int connectCount, int minCount) {
                // The hint text is fixed and does not use connectCount or minCount.
                mSettingHintText.setText(SetLockViewActivity.this.getResources().getString(R.string.for_your_account_security_please_draw_at_least_4_dots));
                resetGesture();
            }

            @Override
            public void onFirstPasswordFinished(List<Integer> passwordList) {
                mSettingHintText.setText(SetLockViewActivity.this.getResources().getString(R.string.please_draw_again_for_confirmation));
                resetGesture();
            }

            @Override
            public void onSetPasswordFinished(boolean isMatched, List<Integer> passwordList) {
                if (isMatched) {
                    mSettingHintText.setText(SetLockViewActivity.this.getResources().getString(R.string.gesture_password_set_successfully));
                    // List.toString gives a bracketed, comma-separated form, so dots 0, 1, 2, 5
                    // are stored as "[0, 1, 2, 5]".
                    userData.setGestureLockPseudocode(passwordList.toString().trim());
                    userData.setGestureLockPseudocodeStatus(true);
                    // The record is saved before the event is posted, so anything reacting to
                    // message 273 and reading UserData already sees the new pattern and the
                    // enabled status.
                    userLiteOrm.save(userData);
                    Message message = new Message();
                    message.what = 273;
                    EventBus.getDefault().post(message);
                    exit();
                    BaseActivity.onEvent(SetLockViewActivity.this, "ssmmszcg", "手势密码设置成功");
                } else {
                    mSettingHintText.setText(SetLockViewActivity.this.getResources().getString(R.string.does_not_match_the_first_unlock_pattern_please_redraw));
                    resetGesture();
                }
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    //重置手势
    private void resetGesture() {
        // The 200 ms delay keeps the drawn pattern and the new hint on screen briefly before the
        // layout clears it for the next try.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGestureLockLayout.resetGesture();
            }
        }, 200L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //回调处理完后切记处理掉回调消息
        if (mHandler != null) {
            // Passing null removes every pending Runnable, so a delayed resetGesture cannot run
            // against the views after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void initData() {
        userLiteOrm= PathUtils.initLiteOrmUserData(this);
        userData = userLiteOrm.queryById("0", UserData.class);
        // When no record exists yet, a blank UserData is created and saved, so userData is
        // non-null by the time onSetPasswordFinished writes to it.
        if (userData == null) {
            userData = new UserData();
            userLiteOrm.save(userData);
        }
    }

}
