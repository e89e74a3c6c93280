// Stand-in for Luban's OnCompressListener (top.zibin.luban): progress of one compression, on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    /** file: the compressed copy, or the input itself when it was under the ignoreBy size. */
    void onSuccess(File file);

    void onError(Throwable e);
}
