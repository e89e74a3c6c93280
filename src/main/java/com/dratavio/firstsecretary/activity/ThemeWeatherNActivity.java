/*
 * Number-pad weather disguise: it extends the inherited pin screen with a weather background
 * chosen by locale language. The pin layout stays hidden until the temperature is long-pressed.
 * After the inherited data loads, it shows the "tq" first-run dialog.
 */
package com.dratavio.firstsecretary.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.dratavio.firstsecretary.R;

import java.util.Locale;

/**
 * 天气伪装（4位数字密码）：长按温度显示 ConfirmPwNActivity 的数字键盘，解锁规则与之相同
 */
public class ThemeWeatherNActivity extends ThemeLockActivity {

    @Override
    protected void initView() {
        // Must run first so the inherited views exist before this layout's extra views are set up.
        super.initView();
        FrameLayout fl_weather = (FrameLayout) findViewById(R.id.fl_weather);
        final View la_password = findViewById(R.id.la_password);
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Matches any language code containing "en"; every other language gets the default
        // background.
        if (language.contains("en")) {
            fl_weather.setBackgroundResource(R.mipmap.weather_bj_us);
        } else {
            fl_weather.setBackgroundResource(R.mipmap.weather_bj);
        }
        //长按温度显示密码输入
        findViewById(R.id.tx_weather).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                la_password.setVisibility(View.VISIBLE);
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after the parent's initData, so the help dialog opens on top of the loaded lock
        // screen.
        CalculatorTs("tq", R.layout.dialog_tq_ts);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_theme_weather_n;
    }
}
