/*
 * Lets the user set a gesture unlock pattern by drawing it twice, then saves it to the user record
 * stored locally through LiteOrm. initData loads the record with id "0", or creates and saves an
 * empty one if none exists. initView wires the lock listener. A drawing that is too short, or a
 * second drawing that does not match, shows a hint and clears the pad through resetGesture. A
 * matching second drawing writes the pattern and a status of 0 into the record, saves it, opens
 * MainActivity in a fresh task and closes this screen.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import com.litesuits.orm.LiteOrm;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.zyyoona7.lock.GestureLockLayout;
import com.zyyoona7.lock.ILockView;
import com.zyyoona7.lock.LockViewFactory;
import com.zyyoona7.lock.QQLockView;

import java.util.List;

/**
 * 设置解锁密码
 */
public class AgainSetLockActivity extends BaseActivity {
    private GestureLockLayout mGestureLockLayout;

    private TextView mSettingHintText;

    /**
     * resetGesture posts to this Handler and onDestroy clears it, so the two share its queue.
     */
    private Handler mHandler = new Handler();

    /**
     * Filled by initData and saved again once a pattern is confirmed.
     */
    private LiteOrm userLiteOrm;
    UserData userData;

    @Override
    protected void initView() {
        mSettingHintText = (TextView) findViewById(R.id.tv_setting_hint);
        mGestureLockLayout = (GestureLockLayout) findViewById(R.id.l_gesture_lock_view);
        mGestureLockLayout.setDotCount(3);
        mGestureLockLayout.setMode(0);
        // Each dot of the lock layout is drawn by a new QQLockView that uses this activity as its
        // context.
        mGestureLockLayout.setLockView(new LockViewFactory() {
            @Override
            public ILockView newLockView() {
                return new QQLockView(AgainSetLockActivity.this);
            }
        });
        mGestureLockLayout.setOnLockResetListener(new GestureLockLayout.OnLockResetListener() {
            @Override
            public void onConnectCountUnmatched(int connectCount, int minCount) {
                // The connectCount and minCount values are not used; the hint text comes only from
                // the string resource.
                mSettingHintText.setText(getResources().getString(R.string.for_your_account_security_please_draw_at_least_4_dots));
                resetGesture();
            }

            @Override
            public void onFirstPasswordFinished(List<Integer> passwordList) {

                // Only the hint changes here; whether the second drawing matches arrives later as
                // isMatched in onSetPasswordFinished.
                mSettingHintText.setText(getResources().getString(R.string.please_draw_again_for_confirmation));
                resetGesture();
            }

            @Override
            public void onSetPasswordFinished(boolean isMatched, List<Integer> passwordList) {
                if (isMatched) {
                    mSettingHintText.setText(getResources().getString(R.string.gesture_password_set_successfully));
                    // The pattern is stored as the text that the list's toString produces, not as
                    // separate numbers.
                    userData.setGestureLockPseudocode(passwordList.toString().trim());
                    userData.setPasSatatus(0);
                    userLiteOrm.save(userData);
                    Intent intent =
                            new Intent(AgainSetLockActivity.this, MainActivity.class);
                    // Clearing the task means Back from MainActivity does not return to this
                    // screen or the ones before it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    ToastUtils.showMsg(AgainSetLockActivity.this,getResources().getString(R.string.gesture_password_set_successfully));
                    exit();
                } else {
                    mSettingHintText.setText(getResources().getString(R.string.does_not_match_the_first_unlock_pattern_please_redraw));
                    resetGesture();
                }
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    private void resetGesture() {
        // The 200 ms delay leaves the drawn pattern and the new hint on screen briefly before the
        // pad is cleared.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGestureLockLayout.resetGesture();
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null drops every pending reset, so none runs against the view after the
            // activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    protected void initData() {
        //获取个人信息数据库
        userLiteOrm = PathUtils.initLiteOrmUserData(AgainSetLockActivity.this);
        //查询个人信息
        userData = userLiteOrm.queryById("0", UserData.class);
        // With no stored record, an empty UserData is saved at once so the later save on match
        // updates an existing row.
        if (userData == null){
            //没有存入,添加
            userData = new UserData();
            userLiteOrm.save(userData);
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_setlockview;
    }
}
