/*
 * Callbacks a file transfer reports to: start, percent progress, finished file or failure.
 */
package com.zennedex.yuelm.utils.okhttp;

import java.io.File;

import okhttp3.Response;

public interface ITransferListener {

    void onStart();

    void onProgress(int progress);

    void onSuccess(Response response, File file);

    void onFailed(Exception ex);

}
