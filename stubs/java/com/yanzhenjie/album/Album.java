// Stand-in for the Album picker (its screens need libraries that are not served): it shows no
// screen and hands back, through onResult, up to selectCount images of the device's pictures
// folder, in name order, or calls onCancel when there are none.
package com.yanzhenjie.album;

import android.content.Context;
import android.os.Environment;

import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class Album {
    private int requestCode;
    private int selectCount = 1;
    private Action<ArrayList<AlbumFile>> result;
    private Action<String> cancel;

    public static Album image(Context context) {
        return new Album();
    }

    public Album multipleChoice() {
        return this;
    }

    public Album requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Album camera(boolean camera) {
        return this;
    }

    public Album columnCount(int count) {
        return this;
    }

    public Album selectCount(int count) {
        selectCount = count;
        return this;
    }

    public Album widget(Widget widget) {
        return this;
    }

    public Album onResult(Action<ArrayList<AlbumFile>> result) {
        this.result = result;
        return this;
    }

    public Album onCancel(Action<String> cancel) {
        this.cancel = cancel;
        return this;
    }

    public void start() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        ArrayList<AlbumFile> picked = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName().toLowerCase();
                if (picked.size() < selectCount && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    picked.add(new AlbumFile(f.getPath()));
                }
            }
        }
        if (picked.isEmpty()) {
            cancel.onAction(requestCode, "no pictures");
        } else {
            result.onAction(requestCode, picked);
        }
    }
}
