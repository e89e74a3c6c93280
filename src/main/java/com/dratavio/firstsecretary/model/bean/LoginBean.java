package com.dratavio.firstsecretary.model.bean;

/**
 * 登录接口返回实体（以类名作为 beanType）
 */
public class LoginBean {
}
