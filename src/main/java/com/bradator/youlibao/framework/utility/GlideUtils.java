package com.bradator.youlibao.framework.utility;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bradator.youlibao.YoulibaoApplication;

public class GlideUtils {

    /** Glide bound to the application, for loads that outlive no screen of their own. */
    public static RequestManager getGlide() {
        return Glide.with(YoulibaoApplication.getContext());
    }
}
