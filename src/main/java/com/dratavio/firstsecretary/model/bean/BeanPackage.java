package com.dratavio.firstsecretary.model.bean;

/**
 * 获取本包包名
 */

public class BeanPackage {

    private static final String PK = BeanPackage.class.getPackage().getName();

    /**
     * For example, "Album" gives "com.dratavio.firstsecretary.model.bean.Album", ready for
     * Class.forName. The prefix comes from this class, so it follows a package rename.
     */
    public static String setClassForName(String beanName) {
        return PK + "." + beanName;
    }

}
