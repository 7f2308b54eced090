/*
 * Robolectric tests of the file dialog in open-file, save-file and choose-folder modes, over a
 * small tree in mounted external storage. open() builds the dialog and runs the blocking DoModel()
 * on a daemon thread; DoModel's future gives 1 after OK and 0 after cancel, and getPath() gives
 * the chosen path. user() runs each step on that thread through handler, and listed(), tap(),
 * press() and pathBox() are built on it. open() reassigns dialog and handler, so a second open in
 * one test replaces the first dialog.
 */
package com.briletor.plugin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.briletor.plugin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The file dialog as the video plugin uses it, on a folder tree in the external storage. DoModel()
 * runs on a thread with a looper of its own: Robolectric's paused main looper blocks for good when
 * the exception that ends DoModel's loop leaves it. The user's taps run on that thread.
 */
@RunWith(RobolectricTestRunner.class)
public class pgSysFileDialogTest {
    private File root;
    private Activity activity;
    /**
     * Written on the plugin thread inside open(); the latch await makes these writes visible to
     * the test thread.
     */
    private pgSysFileDialog dialog;
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        // Without a mounted state the external storage directory cannot be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        new File(root, "docs/empty").mkdirs();
        // The tree is root: a.txt, photo.jpg, readme.md, docs/; and docs: empty/, plan.txt. With
        // the filter for txt and jpg, readme.md is never listed.
        for (String name : new String[] {"a.txt", "photo.jpg", "readme.md", "docs/plan.txt"})
            new File(root, name).createNewFile();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void openFileListsBrowsesAndReturnsThePickedFile() throws Exception {
        FutureTask<Integer> doModel = open(pgSysFileDialog.TYPE_Open, "", "Text|*.txt||Image|*.jpg");
        assertEquals(Arrays.asList("a.txt", "docs", "photo.jpg"), listed());
        assertEquals("打开文件", user(() -> shadowOf(dialog).getTitle().toString()));
        assertEquals(root.getPath(), user(() -> pathBox().getText().toString()));
        tap("docs");
        // The docs folder lists its own entries without "..", while the empty folder lists only
        // "..".
        assertEquals(Arrays.asList("empty", "plan.txt"), listed());
        assertEquals(root + "/docs", user(() -> pathBox().getText().toString()));
        tap("empty");
        assertEquals(Arrays.asList(".."), listed());
        tap("..");
        assertEquals(Arrays.asList("empty", "plan.txt"), listed());
        // The back button goes up one folder, from docs back to the root.
        press(R.id.FileChooserBackBtn);
        assertEquals(Arrays.asList("a.txt", "docs", "photo.jpg"), listed());
        assertEquals(root.getPath(), user(() -> pathBox().getText().toString()));
        // OK closes the dialog only once a file is picked.
        press(R.id.FileChooserOkBtn);
        assertTrue(user(dialog::isShowing));
        tap("docs");
        tap("plan.txt");
        assertEquals(root + "/docs/plan.txt", user(() -> pathBox().getText().toString()));
        press(R.id.FileChooserOkBtn);
        assertEquals(1, (int) doModel.get(10, TimeUnit.SECONDS));
        assertEquals(root + "/docs/plan.txt", dialog.getPath());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void saveFileAddsTheExtensionToANameWithoutOne() throws Exception {
        FutureTask<Integer> doModel = open(pgSysFileDialog.TYPE_Save, "/sdcard/old/report", "Text|*.txt");
        // From the starting path /sdcard/old/report only the last part, report, appears in the
        // name box.
        assertEquals("report", user(() -> pathBox().getText().toString()));
        assertEquals("保存文件", user(() -> shadowOf(dialog).getTitle().toString()));
        tap("docs");
        press(R.id.FileChooserOkBtn);
        assertEquals(1, (int) doModel.get(10, TimeUnit.SECONDS));
        // The name had no extension, so the filter's txt is added: root/docs/report.txt.
        assertEquals(root + "/docs/report.txt", dialog.getPath());

        doModel = open(pgSysFileDialog.TYPE_Save, "report", "Text|*.txt");
        tap("a.txt"); // a tapped file's folder takes the name
        user(() -> { pathBox().setText("notes.md"); return null; });
        press(R.id.FileChooserOkBtn);
        assertEquals(1, (int) doModel.get(10, TimeUnit.SECONDS));
        // notes.md already has an extension, so it is kept, and the folder comes from the tapped
        // a.txt in the root.
        assertEquals(root + "/notes.md", dialog.getPath());
    }

    @Test
    public void chooseFolderReturnsTheFolder() throws Exception {
        FutureTask<Integer> doModel = open(pgSysFileDialog.TYPE_Dir, "", "");
        assertEquals("选择文件夹", user(() -> shadowOf(dialog).getTitle().toString()));
        tap("docs");
        press(R.id.FileChooserOkBtn);
        assertEquals(1, (int) doModel.get(10, TimeUnit.SECONDS));
        assertEquals(root + "/docs", dialog.getPath());
    }

    @Test
    public void cancelReturnsZeroAndAnEmptyPath() throws Exception {
        FutureTask<Integer> doModel = open(pgSysFileDialog.TYPE_Open, "", "Text|*.txt");
        tap("a.txt");
        press(R.id.FileChooserCancelBtn);
        // Cancel gives 0 and clears the path, even after a file was tapped.
        assertEquals(0, (int) doModel.get(10, TimeUnit.SECONDS));
        assertEquals("", dialog.getPath());
        assertFalse(dialog.isShowing());
    }

    /** Makes the dialog and calls DoModel() on a new thread; the returned task ends with its result. */
    private FutureTask<Integer> open(int type, String path, String filter) throws Exception {
        CountDownLatch ready = new CountDownLatch(1);
        FutureTask<Integer> doModel = new FutureTask<>(() -> {
            // The Handler made on the next line binds to the looper prepared here, so steps posted
            // to it run on this thread while DoModel() blocks.
            Looper.prepare();
            handler = new Handler();
            dialog = new pgSysFileDialog(activity, type, path, filter, "");
            // Counted down only after handler and dialog are assigned, so the test never posts to
            // a null handler.
            ready.countDown();
            return dialog.DoModel();
        });
        Thread thread = new Thread(doModel, "plugin");
        // A DoModel() that never returns cannot keep the test JVM alive.
        thread.setDaemon(true);
        thread.start();
        assertTrue(ready.await(10, TimeUnit.SECONDS));
        return doModel;
    }

    /** One step of the user's, on the dialog's thread once the dialog shows what the last one changed. */
    private <T> T user(Callable<T> step) throws Exception {
        FutureTask<Object> drawn = new FutureTask<>(() -> null);
        // The handler runs tasks in the order they were posted, so once this empty task is done,
        // work posted earlier by the last step has run.
        handler.post(drawn);
        drawn.get(10, TimeUnit.SECONDS);
        FutureTask<T> task = new FutureTask<>(step);
        handler.post(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    private List<String> listed() throws Exception {
        return user(() -> {
            List<String> names = new ArrayList<>();
            ListView list = dialog.findViewById(R.id.FileChooserDirList);
            for (int i = 0; i < list.getCount(); i++)
                names.add((String) list.getItemAtPosition(i));
            // Sorted so the assertions do not depend on the adapter's order.
            Collections.sort(names);
            return names;
        });
    }

    private void tap(String name) throws Exception {
        user(() -> {
            ListView list = dialog.findViewById(R.id.FileChooserDirList);
            for (int i = 0; i < list.getCount(); i++)
                if (name.equals(list.getItemAtPosition(i)))
                    return list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
            // Thrown on the plugin thread, so it reaches the test wrapped in an ExecutionException
            // from task.get().
            throw new AssertionError(name + " is not listed");
        });
    }

    private void press(int button) throws Exception {
        user(() -> dialog.findViewById(button).performClick());
    }

    /** The current folder (open file, choose folder) or the file name box (save file). */
    private TextView pathBox() {
        // The second child of the folder row is the text view that shows the folder, or the file
        // name when saving.
        return (TextView) ((ViewGroup) dialog.findViewById(R.id.FileChooserDirLayout)).getChildAt(1);
    }
}
