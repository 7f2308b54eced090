// Stand-in for the live video plugin (not served): a plain surface for the video.
package com.briletor.android.livemulti;

import android.content.Context;
import android.view.SurfaceView;

public class pgLibLiveMultiView {
    static Context context;

    public static SurfaceView Get(String name) {
        return new SurfaceView(context);
    }

    public static void Release(SurfaceView view) {
    }
}
