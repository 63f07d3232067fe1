/*
 * Streams a URL into a file through the shared OkHttp client and reports start, percentage
 * progress, success or failure to an ITransferListener. onStart fires synchronously on the calling
 * thread before the call is enqueued. Every later callback comes from the client's response
 * callback.
 */
package com.zennedex.yuelm.utils.okhttp;

import com.zennedex.yuelm.network.OkhttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载（安装包），回调在下载线程
 */
public class OkHttpUtils {

    public static void downloadFile(String url, final String savePath, final ITransferListener listener) {
        listener.onStart();
        OkhttpUtils.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(savePath);
                // Both streams are opened before the status check, so a non-2xx reply still
                // creates or truncates the file at savePath before onFailed runs.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    long done = 0;
                    int last = -1;
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        // contentLength is -1 when the size is unknown, so progress then stays 0.
                        // Otherwise, for example, 4096 of 8192 bytes gives 50.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // last starts at -1, so the first chunk always reports. After that, a
                        // chunk reports only when the whole percent changes, not once per 8 KB
                        // read.
                        if (progress != last) {
                            last = progress;
                            listener.onProgress(progress);
                        }
                    }
                    out.flush();
                    listener.onSuccess(response, file);
                } catch (Exception e) {
                    listener.onFailed(e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
