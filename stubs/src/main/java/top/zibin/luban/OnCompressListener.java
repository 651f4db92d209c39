// Replacement for the Luban image compressor (not served by any registry): its callbacks.
package top.zibin.luban;

import java.io.File;

/**
 * Compression callbacks, on the main thread.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
