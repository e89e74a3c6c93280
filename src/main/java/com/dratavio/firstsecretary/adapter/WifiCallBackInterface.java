/*
 * Declares a callback with one no-argument method, which is passed to WifiAlbumAdapter's
 * constructor.
 */
package com.dratavio.firstsecretary.adapter;

public interface WifiCallBackInterface {

    void WifiCallBackFunction();
}
