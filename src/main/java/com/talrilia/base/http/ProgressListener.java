/*
 * Callback that receives the bytes written so far and the total bytes expected.
 */
package com.talrilia.base.http;

public interface ProgressListener {
    // 上传
    void onProgress(long currentBytesCount, long totalBytesCount);
}
