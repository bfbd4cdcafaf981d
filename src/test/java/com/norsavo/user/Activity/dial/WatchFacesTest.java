package com.norsavo.user.Activity.dial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.blewatch.base.vm.SportSyncVm;
import com.norsavo.user.Activity.diy.DIYActivity;
import com.norsavo.user.R;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import app.ble.BleConnectionManager;
import start.AppTest;
import start.Boot;
import start.LoggedIn;
import start.Phone;
import watch.AaProtocol;
import watch.RcspProtocol;
import watch.Watch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A signed-in user with a bound stand-in watch (stack A or JL) picks a face in
 * the store (or makes one from a photo) and the watch ends up holding it. The phone, the watch and
 * the link start as the start command starts them (start.Boot).
 */
@RunWith(RobolectricTestRunner.class)
public class WatchFacesTest extends AppTest {
    private static int accounts;

    @Before
    public void setUp() throws Exception {
        server.log.clear();
        // FileProvider keeps the directories of the first Application it served in a static cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // A new process of the app: the last test's link is gone with it.
        if (BleConnectionManager.instance != null) BleConnectionManager.instance.onBleDisconnected();
        Phone.newProcess();
        Boot.phone(app, true);
        LoggedIn.as(server, "faces" + (++accounts) + "@example.com", "secret1");
    }

    @After
    public void tearDown() {
        Phone.leave(app);
    }

    /** The product's watch (at an address of its own), bound by its QR code and connected. */
    @SuppressWarnings("unchecked")
    private <T extends Watch.Protocol> T bound(String product) throws Exception {
        Watch watch = Watch.of(app, product, String.format("C0:FF:EE:00:F0:%02X", accounts));
        Boot.watches.add(watch);
        Boot.scanQrCode(watch);
        Boot.settle(() -> SportSyncVm.getBleStatus() == BleStatus.BLE_WATCH_CONNECTED, 20);
        return (T) watch.protocol;
    }

    private static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    /** The list laid out on a phone's screen, and its row at position. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private byte[] downloaded(String name) throws Exception {
        return Files.readAllBytes(new File(app.getExternalFilesDir(null), name).toPath());
    }

    /** The store lists the product's faces; the one tapped is previewed, downloaded and sent. */
    @Test
    public void storeFaceIsDownloadedAndSentPacedByTheWatch() throws Exception {
        AaProtocol watch = bound("Watch A1");
        DialSelectActivity store = (DialSelectActivity) Boot.open(DialSelectActivity.class, null);
        Boot.settle(() -> store.dialPresenter != null, 10);
        assertEquals(3, store.dialRv.getAdapter().getItemCount());

        tap(store.dialRv, 1);
        assertEquals(server.url() + "files/dials/a1-2-preview.png", store.sportConfig.dialImg);
        Boot.step(store, "click:#iv_sync");
        Boot.settle(() -> watch.currentDial == 2, 20);

        assertEquals(2, watch.currentDial);
        byte[] file = downloaded("watch2");
        assertEquals(24576, file.length);
        assertArrayEquals(file, watch.dials.get(2));
        Boot.settle(() -> false, 1);
        assertEquals(app.getString(R.string.user_send_success), ShadowToast.getTextOfLatestToast());
    }

    /** The face's file can't be downloaded: the loading HUD closes and the network error is shown. */
    @Test
    public void storeFaceDownloadFailureClosesTheHudAndShowsTheError() throws Exception {
        bound("Watch A1");
        DialSelectActivity store = (DialSelectActivity) Boot.open(DialSelectActivity.class, null);
        Boot.settle(() -> store.dialPresenter != null, 10);
        // A toast shown on opening (the screen lets one a second through) is gone by the tap.
        Boot.settle(() -> false, 1.5);
        tap(store.dialRv, 0);
        // The server has no file at the face's address: it answers 404.
        store.currentDial.setPlateBgUrl(server.url() + "files/dials/missing.bin");
        Boot.step(store, "click:#iv_sync");
        Boot.settle(() -> app.getString(R.string.http_error).equals(ShadowToast.getTextOfLatestToast()), 30);

        assertEquals(app.getString(R.string.http_error), ShadowToast.getTextOfLatestToast());
        Boot.settle(() -> false, 1);
        assertFalse(ProgressHudModel.newInstance().isShow());
    }

    /** On stack A: a photo, cropped, is sent as the background, then the face's file; the face is uploaded. */
    @Test
    public void diyFaceFromAPhotoIsSentAndUploaded() throws Exception {
        AaProtocol watch = bound("Watch A1");
        DialSelectActivity store = (DialSelectActivity) Boot.open(DialSelectActivity.class, null);
        Boot.settle(() -> store.dialPresenter != null, 10);
        DIYActivity diy = (DIYActivity) Boot.step(store, "click:" + app.getString(R.string.dial_edit));
        assertEquals(1, diy.dialRv.getAdapter().getItemCount());
        tap(diy.dialRv, 0);
        Boot.settle(() -> diy.clockIv.getDrawable() != null, 5);

        Boot.step(diy, "click:#showBgIv");
        Activity cropper = Boot.step(diy, "photo");
        assertTrue(cropper instanceof UCropActivity);
        assertEquals(diy, Boot.step(cropper, "click:OK"));
        File preview = new File(app.getExternalFilesDir(null), "viewJl3.jpeg");
        Boot.settle(preview::exists, 5);
        // The face's preview (uploaded at the end): the photo with the pointer, at the product's preview size.
        Bitmap thumb = BitmapFactory.decodeFile(preview.getPath());
        assertEquals(192, thumb.getWidth());
        assertEquals(233, thumb.getHeight());

        Boot.step(diy, "click:" + app.getString(R.string.user_save));
        Boot.settle(() -> watch.currentDial == 3, 30);
        assertEquals(3, watch.currentDial);
        assertArrayEquals(downloaded("watch3"), watch.dials.get(3));
        assertArrayEquals(Files.readAllBytes(new File(diy.cropUri.getPath()).toPath()), watch.backgrounds.get(3));
        Boot.settle(() -> server.log.contains("v2/device/uploadCustomPlate -> 200"), 5);
        assertTrue(server.log.contains("device/deleteCustomPlate -> 200"));
        assertTrue(server.log.contains("v2/device/uploadCustomPlate -> 200"));
        assertEquals(app.getString(R.string.user_send_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The store's groups open a grid and the preview; a face the watch holds is only selected,
     * another is downloaded and sent; my faces lists the watch's files, one selected becomes current
     * and one deleted leaves the watch and the server.
     */
    @Test
    public void jlStoreSendsOrSelectsAndMyFacesSelectAndDelete() throws Exception {
        RcspProtocol watch = bound("Watch J1");
        watch.files.put("/watch1", new byte[4096]);
        JLDialSelectActivity store = (JLDialSelectActivity) Boot.open(JLDialSelectActivity.class, null);
        Boot.settle(() -> store.groupRv.getAdapter() != null && store.groupRv.getAdapter().getItemCount() == 3, 10);
        assertEquals(3, store.groupRv.getAdapter().getItemCount());

        // The Sport group's grid, its first face's preview: the watch holds it, so it is only selected.
        row(store.groupRv, 0).findViewById(R.id.more_ll).performClick();
        DialSelectGridActivity grid = (DialSelectGridActivity) Boot.step(store, "wait:1");
        Boot.settle(() -> grid.dials.size() == 2, 5);
        tap(grid.dialRv, 0);
        DialSelectPreviewActivity preview = (DialSelectPreviewActivity) Boot.step(grid, "wait:1");
        Boot.step(preview, "click:#iv_sync");
        Boot.settle(() -> "/watch1".equals(watch.currentDial), 10);
        assertEquals("/watch1", watch.currentDial);
        assertTrue(!new File(app.getExternalFilesDir(null), "watch1").exists());

        // The second is downloaded and sent, then shown.
        tap(preview.dialRecyclerView, 1);
        Boot.step(preview, "click:#iv_sync");
        Boot.settle(() -> "/watch2".equals(watch.currentDial), 20);
        assertEquals("/watch2", watch.currentDial);
        assertArrayEquals(downloaded("watch2"), watch.files.get("/watch2"));

        // My faces: the two on the watch; the first selected becomes current, the second deleted.
        Phone.endApp();
        JLDialSelectActivity mine = (JLDialSelectActivity) Boot.open(JLDialSelectActivity.class, null);
        Boot.settle(() -> mine.dialPresenter != null, 10);
        Boot.step(mine, "click:" + app.getString(R.string.user_dial));
        Boot.settle(() -> mine.myDials.size() == 2, 10);
        assertEquals(2, mine.dialRv.getAdapter().getItemCount());
        tap(mine.dialRv, 0);
        Boot.step(mine, "click:#iv_sync");
        Boot.settle(() -> "/watch1".equals(watch.currentDial), 10);
        assertEquals("/watch1", watch.currentDial);

        Boot.step(mine, "click:" + app.getString(R.string.dial_edit));
        row(mine.dialRv, 1).findViewById(R.id.dial_del_img).performClick();
        Boot.settle(() -> !watch.files.containsKey("/watch2") && server.log.contains("device/deleteCustomPlate -> 200"), 10);
        assertTrue(!watch.files.containsKey("/watch2"));
        assertTrue(server.log.contains("device/deleteCustomPlate -> 200"));
        assertEquals(1, mine.dialRv.getAdapter().getItemCount());
    }

    /** On a JL watch: the DIY group's face from a photo: background, preview and face converted, sent, shown, uploaded. */
    @Test
    public void jlDiyFaceIsConvertedSentAndUploaded() throws Exception {
        RcspProtocol watch = bound("Watch J1");
        JLDialSelectActivity store = (JLDialSelectActivity) Boot.open(JLDialSelectActivity.class, null);
        Boot.settle(() -> store.groupRv.getAdapter() != null && store.groupRv.getAdapter().getItemCount() == 3, 10);
        row(store.groupRv, 2).findViewById(R.id.more_ll).performClick();
        DIYActivity diy = (DIYActivity) Boot.step(store, "wait:1");
        assertEquals(1, diy.dialRv.getAdapter().getItemCount());
        tap(diy.dialRv, 0);
        Boot.settle(() -> diy.clockIv.getDrawable() != null, 5);
        Boot.step(diy, "click:#showBgIv");
        Boot.step(Boot.step(diy, "photo"), "click:OK");
        Boot.settle(() -> new File(app.getExternalFilesDir(null), "viewJl4.jpeg").exists(), 5);

        Boot.step(diy, "click:" + app.getString(R.string.user_save));
        Boot.settle(() -> "/watch4".equals(watch.currentDial), 90);
        assertEquals("/watch4", watch.currentDial);
        assertArrayEquals(downloaded("watch4"), watch.files.get("/watch4"));
        assertArrayEquals(downloaded("BGP_W4"), watch.files.get("/BGP_W4"));
        assertArrayEquals(downloaded("VIE_W4"), watch.files.get("/VIE_W4"));
        Boot.settle(() -> server.log.contains("v2/device/uploadCustomPlate -> 200"), 5);
        assertTrue(server.log.contains("v2/device/uploadCustomPlate -> 200"));
    }
}
