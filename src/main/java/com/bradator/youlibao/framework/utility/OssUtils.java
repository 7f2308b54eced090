/*
 * Uploads local files to the bucket named in the app's resources through a single OSS client,
 * built on first use. getInstance creates it once, under a lock, from the application context.
 * uploadFile starts an asynchronous put; the SDK reports on its own thread, and the result is
 * posted to the main looper, where ossCallBack hears of success or gets the error text. The
 * callback field is read only when the result arrives, so a callback set after the upload starts
 * still receives it. A newer callback also replaces the old one for uploads still running.
 */
package com.bradator.youlibao.framework.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bradator.youlibao.R;
import com.bradator.youlibao.YoulibaoApplication;
import com.bradator.youlibao.ui.OssCallBack;

/**
 * Uploads files to the OSS bucket named in the settings; the callback set last hears, on the main
 * thread, how each upload ended.
 */
public class OssUtils {
    private static OssUtils instance;
    private final OSSClient client;
    private final String bucket;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OssCallBack ossCallBack;

    private OssUtils(Context context) {
        bucket = context.getString(R.string.oss_bucket);
        client = new OSSClient(context, context.getString(R.string.oss_endpoint),
                new OSSPlainTextAKSKCredentialProvider(context.getString(R.string.oss_access_key_id),
                        context.getString(R.string.oss_access_key_secret)));
    }

    /**
     * synchronized so that two first callers cannot build two clients.
     */
    public static synchronized OssUtils getInstance() {
        if (instance == null) {
            instance = new OssUtils(YoulibaoApplication.getContext());
        }
        return instance;
    }

    public void setOssCallBack(OssCallBack ossCallBack) {
        this.ossCallBack = ossCallBack;
    }

    public void uploadFile(String folder, String fileName, String path) {
        // The object key is folder and fileName joined by a slash, so "photos" and "a.jpg" give
        // "photos/a.jpg"; path is the local file.
        PutObjectRequest request = new PutObjectRequest(bucket, folder + "/" + fileName, path);
        client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ossCallBack.sucess();
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Prefers the server's exception when both are given; String.valueOf gives "null"
                // if neither is.
                final String message = String.valueOf(serviceException != null ? serviceException : clientException);
                LogUtils.error(OssUtils.class, message);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ossCallBack.error(message);
                    }
                });
            }
        });
    }
}
