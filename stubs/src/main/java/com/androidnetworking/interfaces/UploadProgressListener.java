// Stand-in for com.androidnetworking.interfaces.UploadProgressListener (Fast Android Networking, not served).
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
