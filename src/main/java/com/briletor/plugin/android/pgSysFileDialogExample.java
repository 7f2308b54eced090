package com.briletor.plugin.android;

import android.content.Context;

// The example of the plugin's part: it opens the file dialog as the video plugin does, waits in
// DoModel() until the user presses OK or Cancel, and prints the result and the path. The dialog
// class is package-private, so the example lives in its package.
public class pgSysFileDialogExample {

    public static int openFile(Context context) {
        pgSysFileDialog dlg = new pgSysFileDialog(context, pgSysFileDialog.TYPE_Open, "", "Text|*.txt||Image|*.jpg", "");
        int result = dlg.DoModel();
        System.out.println("DoModel() = " + result + ", getPath() = " + dlg.getPath());
        return result;
    }
}
