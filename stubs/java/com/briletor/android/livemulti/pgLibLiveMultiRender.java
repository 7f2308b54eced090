// Stand-in for the live video plugin (a native renderer, not served): it keeps the listener it is
// given, holds a node once initialized and connects to nothing, so no video ever arrives.
package com.briletor.android.livemulti;

import android.content.Context;
import android.view.SurfaceView;

import com.briletor.plugin.lib.pgLibJNINode;

public class pgLibLiveMultiRender {

    public interface OnEventListener {
        void event(String event, String param, String peer);
    }

    private OnEventListener listener;
    private pgLibJNINode node;

    public void SetEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    public int Initialize(String user, String password, String server, String relay, int p2pTryTime,
                          String param, Context context) {
        pgLibLiveMultiView.context = context;
        node = new pgLibJNINode();
        return 0;
    }

    public pgLibJNINode GetNode() {
        return node;
    }

    public int Connect(String peer) {
        return 0;
    }

    public int VideoStart(String peer, int mode, String param, SurfaceView view) {
        return 0;
    }

    public int AudioStart(String peer, int mode, String param) {
        return 0;
    }

    public int AudioSyncDelay(String peer, int mode, int delay) {
        return 0;
    }

    public void AudioStop(String peer, int mode) {
    }

    public void VideoStop(String peer, int mode) {
    }

    public void Disconnect(String peer) {
    }

    public void Clean() {
        node = null;
    }
}
