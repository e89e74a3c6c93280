/*
 * Builds random strings of a given length, either from letters and digits or from digits only,
 * using one shared java.util.Random.
 */
package com.dratavio.firstsecretary.util;

import java.util.Random;

//随机字符串
public class RandomCharData {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random random = new Random();

    //随机字母与数字
    public static String createRandomCharData(int length) {
        return create(CHARS, length);
    }

    //随机数字
    public static String createData(int length) {
        return create("0123456789", length);
    }

    private static String create(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        // Each pass appends one character picked at a random index below chars.length(). A length
        // of 0 or less returns an empty string, and createData(4) can return "0071", leading zeros
        // included.
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
