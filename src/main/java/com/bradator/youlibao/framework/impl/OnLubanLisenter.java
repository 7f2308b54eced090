/*
 * Callback of CompressPicFileUtil.compressFile: start before the work, then success with the file,
 * or fail.
 */
package com.bradator.youlibao.framework.impl;

import java.io.File;

public interface OnLubanLisenter {
    void start();

    void success(File file);

    void fail();
}
