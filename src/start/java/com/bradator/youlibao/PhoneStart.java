package com.bradator.youlibao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bradator.youlibao.ui.MainActivity;
import com.briletor.plugin.android.pgSysFileDialogExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import standin.AppServer;
import standin.IntercomServer;
import standin.SignIn;

/**
 * Starts the app as a phone would, under Robolectric: the stand-in servers run on loopback, a
 * resident is signed in, the launcher screen opens and what it shows is saved as a PNG
 * (-Dscreenshot=FILE, target/start.png by default). Run: mvn test -Dtest=PhoneStart#start
 * The file dialog example alone: mvn test -Dtest=PhoneStart#fileDialog
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

    @Test
    public void start() throws Exception {
        File screenshot = new File(System.getProperty("screenshot", "target/start.png"));
        try (AppServer appServer = new AppServer(18080, Files.createTempDirectory("oss").toFile());
             IntercomServer intercom = new IntercomServer(18090, "L1")) {
            SignIn.signIn("13800000001");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                canvas.drawARGB(0x80, 0, 0, 0);
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            screenshot.getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(screenshot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + screenshot.getAbsolutePath());
        }
    }

    /**
     * Runs the file dialog example (the plugin's part) on a folder tree made for it: the user picks
     * note.txt and presses OK, and the example prints DoModel()'s result and getPath().
     */
    @Test
    public void fileDialog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        new File(root, "docs").mkdirs();
        for (String name : new String[] {"docs/plan.txt", "note.txt", "photo.jpg", "readme.md"})
            new File(root, name).createNewFile();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // DoModel() loops on its caller's looper until OK or Cancel. Robolectric's paused main looper
        // blocks for good when the exception that ends that loop leaves it, so the plugin calls from
        // a thread with a looper of its own; the user's part, posted there first, runs once the
        // dialog shows.
        FutureTask<Object> plugin = new FutureTask<>(() -> {
            Looper.prepare();
            new Handler().post(() -> {
                Dialog dialog = ShadowDialog.getLatestDialog();
                ListView list = dialog.findViewById(com.briletor.plugin.R.id.FileChooserDirList);
                for (int i = 0; i < list.getCount(); i++) {
                    System.out.println("The dialog lists " + list.getItemAtPosition(i));
                    if (list.getItemAtPosition(i).equals("note.txt"))
                        list.performItemClick(null, i, i);
                }
                dialog.findViewById(com.briletor.plugin.R.id.FileChooserOkBtn).performClick();
            });
            return pgSysFileDialogExample.openFile(activity);
        });
        Thread thread = new Thread(plugin, "plugin");
        thread.setDaemon(true);
        thread.start();
        plugin.get(30, TimeUnit.SECONDS);
    }
}
