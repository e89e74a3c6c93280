/*
 * Declares one callback method taking no arguments and returning nothing.
 */
package com.dratavio.firstsecretary.adapter;

public interface CallBackInterface {

     public void callBackFunction();
}
