/*
 * Keys build formula, and tx_jsq shows it, or 0 when it is empty. On '=' an all-digit formula goes
 * to isWrongCode first and is evaluated only when that returns true. Any other formula goes to
 * calculate, whose result replaces formula, so further keys extend it. Clicks on tx_ssjs_pw_n go
 * to super.onClick.
 */
package com.dratavio.firstsecretary.activity;

import android.view.View;
import android.widget.TextView;

import com.dratavio.firstsecretary.R;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * 计算器伪装：可正常计算；只输入数字按"="时先作为暗码校验，不是暗码再按算式计算
 */
public class CalculatorActivity extends ThemeLockActivity {

    /**
     * The minus key is '−', not '-', so a negative result such as "-3" stays part of the number
     * when calculate scans the formula.
     */
    private static final String OPERATORS = "+−×÷";

    TextView tx_jsq;
    // 当前算式
    String formula = "";

    @Override
    public void initKeyView() {
        tx_jsq = (TextView) findViewById(R.id.tx_jsq);
        int[] keys = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine,
                R.id.zero, R.id.point, R.id.clear, R.id.tx_jia, R.id.tx_jian, R.id.tx_cheng, R.id.tx_chu, R.id.tx_deng};
        for (int key : keys) {
            findViewById(key).setOnClickListener(this);
        }
        tx_ssjs_pw_n.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_ssjs_pw_n:
                super.onClick(v);
                return;
            case R.id.clear:
                formula = "";
                break;
            case R.id.tx_deng:
                //纯数字先校验暗码，是暗码（或已锁定）则不再计算
                if ("".equals(formula) || formula.matches("[0-9]+") && !isWrongCode(formula)) {
                    return;
                }
                // Also reached when isWrongCode rejects an all-digit formula, because && binds
                // tighter than ||; calculate then only normalises it, so "007" becomes "7".
                try {
                    formula = calculate(formula);
                } catch (Exception e) {
                    // A trailing operator ("5+" leaves an empty number), a second point or a
                    // division by zero throws in calculate and ends here with the formula cleared.
                    formula = "";
                    tx_jsq.setText(R.string.jsq_error);
                    return;
                }
                break;
            default:
                //数字、小数点、运算符；连续的运算符以后一个为准
                String key = ((TextView) v).getText().toString();
                if (OPERATORS.contains(key)) {
                    if ("".equals(formula)) {
                        return;
                    }
                    // A new operator replaces a trailing one: "5+" followed by "×" gives "5×".
                    if (OPERATORS.indexOf(formula.charAt(formula.length() - 1)) >= 0) {
                        formula = formula.substring(0, formula.length() - 1);
                    }
                }
                formula += key;
                break;
        }
        tx_jsq.setText("".equals(formula) ? "0" : formula);
    }

    /**
     * 先乘除后加减；负数结果带 "-"，与运算符 "−" 区分
     */
    private String calculate(String formula) {
        BigDecimal sum = BigDecimal.ZERO, term = BigDecimal.ZERO;
        char op = '+';
        StringBuilder number = new StringBuilder();
        // The appended '=' flushes the last number through the same branch as an operator. For
        // "2+3×4−6÷4", sum reaches 2 with term 12, then sum becomes 14 with term -6, and -6÷4
        // gives -1.5, so the result is 12.5.
        for (char c : (formula + "=").toCharArray()) {
            if (OPERATORS.indexOf(c) < 0 && c != '=') {
                number.append(c);
                continue;
            }
            BigDecimal n = new BigDecimal(number.toString());
            number.setLength(0);
            if (op == '×') {
                term = term.multiply(n);
            } else if (op == '÷') {
                // Without a MathContext, 1÷3 would throw for a non-terminating decimal; DECIMAL64
                // rounds it to 16 digits.
                term = term.divide(n, MathContext.DECIMAL64);
            } else {
                // Here op is '+' or '−': the finished term goes into sum and the new term takes
                // the sign, which is why × and ÷ bind tighter.
                sum = sum.add(term);
                term = op == '+' ? n : n.negate();
            }
            op = c;
        }
        // stripTrailingZeros turns 10 into 1E+1, so toPlainString is needed to print "10"; 2.50
        // becomes "2.5".
        return sum.add(term).stripTrailingZeros().toPlainString();
    }

    @Override
    protected void initData() {
        super.initData();
        CalculatorTs("jsq", R.layout.dialog_jsq_ts);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_calculator;
    }
}
