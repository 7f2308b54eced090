package com.bradator.youlibao.ui;

/**
 * How an OSS upload ended.
 */
public interface OssCallBack {
    void sucess();

    String error(String message);
}
