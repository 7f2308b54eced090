// Stand-in for the Album picker (not served): hears what the picker hands back.
package com.yanzhenjie.album;

public interface Action<T> {
    void onAction(int requestCode, T result);
}
