// Stand-in for zxinglibrary's scan settings (com.yzq.zxinglibrary.bean.ZxingConfig); the typed-in scanner stand-in has no use for them.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {

    public void setPlayBeep(boolean playBeep) {
    }

    public void setShake(boolean shake) {
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
    }

    public void setReactColor(int reactColor) {
    }

    public void setFrameLineColor(int frameLineColor) {
    }

    public void setScanLineColor(int scanLineColor) {
    }

    public void setFullScreenScan(boolean fullScreenScan) {
    }

    public void setShowAlbum(boolean showAlbum) {
    }
}
