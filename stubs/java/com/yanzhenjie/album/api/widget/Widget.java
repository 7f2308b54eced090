// Stand-in for the Album picker (not served): the picker's look, which this stand-in does not draw.
package com.yanzhenjie.album.api.widget;

import android.content.Context;

public class Widget {

    public static Builder newDarkBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        public Builder title(String title) {
            return this;
        }

        public Widget build() {
            return new Widget();
        }
    }
}
