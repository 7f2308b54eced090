/*
 * Robolectric tests, with native graphics, of the photo-upload screen against a local server on
 * port 18080: an AppServer that keeps uploads in a temporary folder, or a bare HttpServer from
 * server() that returns chosen bodies for the error paths. open() signs in a phone number, builds
 * the screen and waits for either the remaining-photo text or a toast. picture() writes real JPEG
 * and PNG files into the public pictures folder that the add tile picks from. In these tests the
 * account 13800000001 has one room, 13800000002 has two and 13900000000 has none.
 */
package com.bradator.youlibao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradator.youlibao.R;
import com.bradator.youlibao.framework.control.ChoiceDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AppServer;
import standin.SignIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpPhotoActivityTest {

    /** Network callbacks come on other threads: idle the main looper until done, at most 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Unlike a waiting helper that asserts, this one never fails by itself: after about 10 s
        // it simply returns, and the caller's own assertions decide the result.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A last idle runs callbacks posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView countText(UpPhotoActivity activity) {
        return activity.findViewById(R.id.tv_upload);
    }

    private static UpPhotoActivity open(String phone, boolean awaitCount) throws InterruptedException {
        SignIn.signIn(phone);
        UpPhotoActivity activity = Robolectric.buildActivity(UpPhotoActivity.class).setup().get();
        // When the count is awaited, any non-empty text ends the wait, whether it is a count or an
        // error message as in countErrorCodeShowsItsMessage; otherwise the first toast ends it.
        await(() -> awaitCount ? countText(activity).length() > 0 : ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    private static void picture(String name, Bitmap.CompressFormat format) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // A 64 × 48 solid blue image, which is enough for the thumbnails and for decoding the
        // uploaded copy.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            // Quality 90 matters only for JPEG, because PNG is lossless and ignores it.
            bitmap.compress(format, 90, out);
        }
    }

    @Test
    public void oneRoomPickDeleteAndUpload() throws Exception {
        for (int i = 1; i <= 4; i++) {
            // Odd numbers give JPEG files and even numbers give PNG files: p1.jpg, p2.png, p3.jpg
            // and p4.png.
            picture("p" + i + (i % 2 == 0 ? ".png" : ".jpg"), i % 2 == 0 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
        }
        // Uploads land in this folder under youlibao/indoorphoto2, where the test counts them
        // later.
        File ossDir = Files.createTempDirectory("oss").toFile();
        try (AppServer server = new AppServer(18080, ossDir)) {
            UpPhotoActivity activity = open("13800000001", true);
            assertEquals("您还可以添加3张照片", countText(activity).getText().toString());
            View upload = activity.findViewById(R.id.btn_update_pic);
            assertEquals(View.VISIBLE, upload.getVisibility());

            // Four pictures in the folder, three allowed: three thumbnails before the add tile.
            GridLayout grid = activity.findViewById(R.id.gl_layout);
            // Only 3 of the 4 pictures are taken because the screen allows 3 more; the add tile
            // stays last at index 3.
            activity.findViewById(R.id.img_add).performClick();
            assertEquals(1 + 3, grid.getChildCount());
            assertEquals(R.id.rl_img, grid.getChildAt(3).getId());
            // Thumbnails load asynchronously; the wait is on the last one, then all three are
            // checked.
            await(() -> ((ImageView) grid.getChildAt(2).findViewById(R.id.iv_pic)).getDrawable() != null);
            for (int i = 0; i < 3; i++) {
                assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.iv_pic)).getDrawable());
            }
            // Deleting the first thumbnail leaves 2 pictures plus the add tile, and those 2 are
            // what gets uploaded.
            grid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
            assertEquals(1 + 2, grid.getChildCount());

            upload.performClick();
            await(activity::isFinishing);
            assertTrue(activity.isFinishing());
            assertEquals("相片上传成功", ShadowToast.getTextOfLatestToast());
            File[] stored = new File(ossDir, "youlibao/indoorphoto2").listFiles();
            assertEquals(2, stored.length);
            // Decoding checks that the stored file is an image, not just that a file exists.
            assertNotNull(BitmapFactory.decodeFile(stored[0].getPath()));

            UpPhotoActivity again = open("13800000001", true);
            // The account had room for 3 and 2 were uploaded, so the screen now allows 3 − 2 = 1.
            assertEquals("您还可以添加1张照片", countText(again).getText().toString());
        }
    }

    @Test
    public void twoRoomsAskAndThePickDecides() throws Exception {
        try (AppServer server = new AppServer(18080, Files.createTempDirectory("oss").toFile())) {
            SignIn.signIn("13800000002");
            UpPhotoActivity activity = Robolectric.buildActivity(UpPhotoActivity.class).setup().get();
            await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.choice_dialog_list_view) != null);
            Dialog choice = ShadowDialog.getLatestDialog();
            assertTrue(choice.isShowing());
            ListView rooms = choice.findViewById(R.id.choice_dialog_list_view);
            assertEquals(2, rooms.getCount());
            assertEquals("2栋2单元202", ((ChoiceDialog.Choice) rooms.getItemAtPosition(1)).getText());
            // No count is fetched until a room is chosen.
            assertEquals("", countText(activity).getText().toString());

            // Choosing position 1, the second room, closes the dialog and loads that room's count
            // of 2.
            rooms.performItemClick(null, 1, 1);
            await(() -> countText(activity).length() > 0);
            assertFalse(choice.isShowing());
            assertEquals("您还可以添加2张照片", countText(activity).getText().toString());
        }
    }

    @Test
    public void noRoomRefusesUpload() throws Exception {
        try (AppServer server = new AppServer(18080, Files.createTempDirectory("oss").toFile())) {
            UpPhotoActivity activity = open("13900000000", false);
            assertEquals("请添加房产", ShadowToast.getTextOfLatestToast());
            View upload = activity.findViewById(R.id.btn_update_pic);
            assertEquals(View.GONE, upload.getVisibility());

            // performClick still runs the listener on a GONE view, so the refusal is shown a
            // second time, making 2 toasts in all.
            upload.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals("请添加房产", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
    }

    /** A server that lists one room, answers its count and record with these bodies ("500" fails) and takes uploads. */
    private static HttpServer server(String count, String record) throws Exception {
        // Binds the same port the app calls, in place of AppServer, so the test controls each
        // reply body.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String body = path.equals("/room/list") ? "{\"code\":\"0\",\"rows\":[{\"room_id\":\"r1\",\"build_room_name\":\"1栋\"}]}"
                    : path.equals("/photo/count") ? count : path.equals("/photo/add") ? record : "";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("ETag", "\"1\"");
            // A body of "500" becomes the status 500 with that text; an empty body is sent with
            // length -1, which means no response body.
            exchange.sendResponseHeaders(body.equals("500") ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void countErrorCodeShowsItsMessage() throws Exception {
        HttpServer server = server("{\"code\":\"2\",\"message\":\"系统维护中\"}", "");
        try {
            UpPhotoActivity activity = open("13800000001", true);
            // The server's message takes the place of the count and is also shown as a toast.
            assertEquals("系统维护中", countText(activity).getText().toString());
            assertEquals("系统维护中", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.findViewById(R.id.btn_update_pic).getVisibility());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedCountAndRecordWithoutCodeEndTheWait() throws Exception {
        HttpServer server = server("500", "");
        try {
            UpPhotoActivity activity = open("13800000001", false);
            // A failed count shows a generic network error, closes the loading dialog and hides
            // the upload button.
            assertEquals("网络数据错误", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
            assertEquals(View.GONE, activity.findViewById(R.id.btn_update_pic).getVisibility());
        } finally {
            server.stop(0);
        }
        picture("p1.jpg", Bitmap.CompressFormat.JPEG);
        // The count succeeds, but the record reply "{}" has no code field.
        server = server("{\"code\":\"0\",\"count\":2}", "{}");
        try {
            UpPhotoActivity activity = open("13800000001", true);
            activity.findViewById(R.id.img_add).performClick();
            activity.findViewById(R.id.btn_update_pic).performClick();
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // A record reply with no code closes the loading dialog but does not count as success,
            // so the screen stays open.
            assertFalse(activity.isFinishing());
        } finally {
            server.stop(0);
        }
    }
}
