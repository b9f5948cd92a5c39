package com.renbenix.camera360.IDPhoto;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.renbenix.camera360.IDPhoto.model.CutOutModel;
import com.renbenix.camera360.IDPhoto.model.IDPhotoDataManager;
import com.renbenix.camera360.adapter.GAdapter;
import com.renbenix.camera360.effect.model.entity.Effect;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.camera360.save.processer.PhotoProcessService;
import com.renbenix.camera360.save.processer.PhotoProcesser;
import com.renbenix.camera360.save.processer.PhotoProcesserItem;
import com.renbenix.camera360.save.sandbox.SandBoxSql;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics: face detection reads the pixels of turned bitmaps, which the legacy bitmap
 * stand-in does not keep.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IDPhotoEditActivityTest {

    /**
     * Both colours are ARGB: an opaque skin tone for the face and an opaque blue for the
     * background.
     */
    private static final int SKIN = 0xFFE0AC8A;
    private static final int BACKGROUND = 0xFF3366CC;

    /**
     * The colour of the test face. The detector reads a bitmap's bytes as R, G, B, A, as a device
     * keeps them; the host's native bitmaps may keep B first, and then the face is stored with red
     * and blue swapped so that the detector sees skin all the same.
     */
    private static int face() {
        Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // Opaque pure blue. If the first stored byte is 0xFF, this host keeps the bytes as B, G,
        // R, A.
        probe.eraseColor(0xFF0000FF);
        ByteBuffer bytes = ByteBuffer.allocate(probe.getByteCount());
        probe.copyPixelsToBuffer(bytes);
        boolean blueFirst = (bytes.get(0) & 0xFF) == 0xFF;
        // The swap trades the red and blue bytes: 0xFFE0AC8A becomes 0xFF8AACE0.
        return blueFirst ? 0xFF000000 | (SKIN & 0xFF) << 16 | (SKIN & 0xFF00) | (SKIN >> 16 & 0xFF) : SKIN;
    }

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.start();
        // The camera folder that a device has.
        new File(GAdapter.getSystemPhotoPath()).mkdirs();
        // The camera starts and binds the photo service before it hands over a shot.
        PhotoProcessService service = Robolectric.buildService(PhotoProcessService.class)
                .create().startCommand(0, 1).get();
        Application app = RuntimeEnvironment.getApplication();
        // Binding to the service resolves to the instance made above, so PhotoProcesser talks to
        // it within the test.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PhotoProcessService.class), service.onBind(null));
        PhotoProcesser.getInstance().bind(app);
        // Lets the binding's connection callback run before any test hands over a shot.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A shot as the sensor gives it (landscape, to be turned by 90 degrees), with a round face of
     * the given diameter in its middle, or none.
     */
    private static byte[] shot(int faceDiameter) {
        // Matches the picSize in shotInfo. With rotation 90 the turned picture is 1500 wide and
        // 2000 high.
        int width = 2000;
        int height = 1500;
        int[] pixels = new int[width * height];
        float r = faceDiameter / 2f;
        int face = face();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x - width / 2f;
                float dy = y - height / 2f;
                // A pixel is face when it lies within radius r of the centre (1000, 750). With
                // diameter 0, only the single centre pixel is face, which is too small to be
                // found.
                pixels[y * width + x] = dx * dx + dy * dy <= r * r ? face : BACKGROUND;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * The picture description the ID-photo camera makes for a shot.
     */
    private static PictureInfo shotInfo() {
        PictureInfo info = new PictureInfo();
        info.setPictureType(PictureInfo.PIC_TYPE_IDPHOTO);
        // Mode 15 is checked again as the saved project's camera mode.
        info.setCameraModeIndex(15);
        info.setEffectAlias(Effect.EFFECT_NONE.key);
        info.setMakeGPU(false);
        info.setRotation(90);
        info.setPicSize(new SizeInfo(2000, 1500));
        info.setPreviewLength(800);
        // The taken time is the key by which the tests find the saved project.
        info.setTakenTime(System.currentTimeMillis());
        return info;
    }

    /**
     * The editor reads the shot and its description from IDPhotoDataManager, so both must be set
     * before the activity is built.
     */
    private static ActivityController<IDPhotoEditActivity> openEditor(PictureInfo info, byte[] jpeg) {
        IDPhotoDataManager.getInstance().setPictureInfo(info);
        IDPhotoDataManager.getInstance().setJpegData(jpeg);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDPhotoEditActivity.class);
        intent.putExtra("name", "camera");
        return Robolectric.buildActivity(IDPhotoEditActivity.class, intent).setup();
    }

    /**
     * Lets the workers run and the main thread take their messages until the condition holds.
     */
    /** Opens the editor on a shot with a face and waits until the face is cut and Next is on. */
    private static IDPhotoEditActivity openReadyEditor(PictureInfo info) throws Exception {
        // A face 450 pixels across, centred in the 2000x1500 shot.
        IDPhotoEditActivity editor = openEditor(info, shot(450)).get();
        final View next = editor.findViewById(R.id.id_photo_finish_edit);
        assertTrue(waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // Next turns clickable only once the face is found and the cut made.
                return next.isClickable();
            }
        }));
        return editor;
    }

    /** Taps Next and waits until the photo is saved and the editor closes. */
    private static void save(final IDPhotoEditActivity editor) throws Exception {
        // A tap right after another one is ignored as a double tap.
        Thread.sleep(600);
        editor.findViewById(R.id.id_photo_finish_edit).performClick();
        assertTrue(waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return editor.isFinishing();
            }
        }));
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Up to 400 rounds of 50 ms of main-looper time plus 25 ms of real sleep for the workers. That
     * is about 20 s of looper time and at least 10 s of real time, after which it answers false.
     */
    private static boolean waitUntil(Condition condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    @Test
    public void shotWithAFaceIsCutToAnIdPhotoAndSaved() throws Exception {
        final PictureInfo info = shotInfo();
        // The face is found, the picture cut around it, and Next turns on.
        IDPhotoEditActivity editor = openReadyEditor(info);
        save(editor);

        PhotoProcesserItem project = SandBoxSql.getInstance().getPhotoProjectForTime(info.getTakenTime());
        assertEquals("finished", project.getProjectState());
        assertEquals(15, project.getCameraMode());
        assertTrue(new File(project.getDestPath()).exists());
        assertTrue(SandBoxSql.getInstance().getAllIdPhotoPath().contains(project.getDestPath()));
        // The ID photo is the cut around the face, not the whole shot.
        assertTrue(project.width >= 580 && project.width < 1500);
        assertTrue(project.height >= 780 && project.height < 2000);
    }

    @Test
    public void clothesPickedFromTheStripAreWornOnTheSavedPhoto() throws Exception {
        final PictureInfo info = shotInfo();
        final IDPhotoEditActivity editor = openReadyEditor(info);

        // The Clothes tab opens the strip; the first clothes after "none" in it.
        editor.findViewById(R.id.id_photo_main_clothes).performClick();
        ViewGroup strip = (ViewGroup) editor.findViewById(R.id.id_photo_clothes_select_container);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
        save(editor);

        byte[] photo = Files.readAllBytes(new File(
                SandBoxSql.getInstance().getPhotoProjectForTime(info.getTakenTime()).getDestPath()).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        int clothes = 0;
        // Every fourth pixel in each direction, so one pixel in 16 is sampled.
        for (int y = 0; y < saved.getHeight(); y += 4) {
            for (int x = 0; x < saved.getWidth(); x += 4) {
                int p = saved.getPixel(x, y);
                // A sampled pixel counts as clothes when each channel is within 40 of 0xC2, 0x18,
                // 0x5B.
                if (Math.abs(Color.red(p) - 0xC2) < 40 && Math.abs(Color.green(p) - 0x18) < 40
                        && Math.abs(Color.blue(p) - 0x5B) < 40) {
                    clothes++;
                }
            }
        }
        // More than a twentieth of the samples. For a 600x800 photo, 30000 pixels are sampled and
        // more than 1500 must match.
        assertTrue(clothes > saved.getWidth() * saved.getHeight() / 16 / 20);
    }

    @Test
    public void redPickedAsBackgroundReplacesTheBlueOnTheSavedPhoto() throws Exception {
        final PictureInfo info = shotInfo();
        final IDPhotoEditActivity editor = openReadyEditor(info);

        // The Background tab, then red; the cut-out is made and the photo recomposed on red.
        editor.findViewById(R.id.id_photo_main_edge_cut).performClick();
        editor.findViewById(R.id.id_photo_bg_red).performClick();
        // The progress dialog closes once the cut-out is made and the photo composed on red.
        assertTrue(waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return CutOutModel.checkCutoutDone() && !ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        save(editor);

        Bitmap saved = BitmapFactory.decodeFile(
                SandBoxSql.getInstance().getPhotoProjectForTime(info.getTakenTime()).getDestPath());
        // The corner at (2, 2) is background and must now be red.
        int corner = saved.getPixel(2, 2);
        assertTrue(Color.red(corner) > 0xA0 && Color.green(corner) < 0x50 && Color.blue(corner) < 0x60);
        // The middle is the face and must keep its colour. face() gives that colour as this host
        // stores it.
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Math.abs(Color.red(middle) - Color.red(face())) < 40
                && Math.abs(Color.blue(middle) - Color.blue(face())) < 40);
    }

    @Test
    public void shotWithoutAFaceSaysSoAndGoesBackToTheCamera() throws Exception {
        // Diameter 0 leaves no face to find.
        final IDPhotoEditActivity editor = openEditor(shotInfo(), shot(0)).get();

        assertTrue(waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return editor.isFinishing();
            }
        }));
        // The failure toast is the only sign of why the editor closed.
        assertEquals(editor.getString(R.string.face_detect_fail), ShadowToast.getTextOfLatestToast());
    }
}
