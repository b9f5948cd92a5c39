/*
 * Tests PhotoProcessService through PhotoProcesser under Robolectric. startAndBind creates and
 * starts the service, registers its binder so that PhotoProcesser's bind receives it, and runs the
 * main looper. The first test saves an ID photo, waits on a latch for the save callback, then
 * checks the written file's size, the sandbox thumbnail and the project row. The second seeds two
 * rows left in the editing state, one with its original photo on disk and one without. It starts
 * the service and polls SandBoxSql until each row leaves editing.
 */
package com.renbenix.camera360.save.processer;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import com.renbenix.camera360.adapter.GAdapter;
import com.renbenix.camera360.effect.model.entity.Effect;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.camera360.photoedit.callback.IPictureSaveCallback;
import com.renbenix.camera360.save.sandbox.SandBoxConstants;
import com.renbenix.camera360.save.sandbox.SandBoxModel;
import com.renbenix.camera360.save.sandbox.SandBoxSql;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoProcessServiceTest {

    /**
     * Starts the service and binds it the way the camera does (PhotoProcesser.start and bind).
     */
    private static void startAndBind() {
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
        PhotoProcessService service = Robolectric.buildService(PhotoProcessService.class)
                .create().startCommand(0, 1).get();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not connect a real bind, so the binder from onBind is registered for
        // the service's component name and handed to whoever binds to it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PhotoProcessService.class), service.onBind(null));
        PhotoProcesser.getInstance().bind(app);
        // Running the main looper delivers the service connection before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        return bitmap;
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Builds a project row in the editing state with a 300×400 size and no effect, writing to
     * destPath; it uses the same camera mode and photo type as the save test.
     */
    private static PhotoProcesserItem unfinished(long taken, String destPath) {
        PhotoProcesserItem item = new PhotoProcesserItem();
        item.setCameraModeIndex(15);
        item.setPhotoType(204);
        item.setDateTaken(taken);
        item.setProjectState("editing");
        item.setDestPath(destPath);
        item.setEffectAlias(Effect.EFFECT_NONE.key);
        item.setWidth(300);
        item.setHeight(400);
        return item;
    }

    private static String waitForState(long taken, String from) throws Exception {
        String state = from;
        // Polls up to 200 times at 50 ms, about 10 seconds, and stops once the stored state
        // differs from the starting one; if it never changes, the starting state is returned and
        // the caller's assertion fails.
        for (int i = 0; i < 200 && from.equals(state); i++) {
            Thread.sleep(50);
            state = SandBoxSql.getInstance().getProjectState(taken);
        }
        return state;
    }

    @Test
    public void savedIdPhotoIsWrittenAndRecordedAsFinished() throws Exception {
        // The camera folder that a device has.
        new File(GAdapter.getSystemPhotoPath()).mkdirs();
        startAndBind();
        long taken = System.currentTimeMillis();
        PictureInfo info = new PictureInfo();
        info.setPictureType(PictureInfo.PIC_TYPE_IDPHOTO);
        info.setCameraModeIndex(15);
        info.setEffectAlias(Effect.EFFECT_NONE.key);
        info.setTakenTime(taken);
        info.setRotation(90);
        // The original is 400×300 with rotation 90, while the edited bitmap is 300×400, the shape
        // the saved file is expected to have.
        info.setPicSize(new SizeInfo(400, 300));
        Bitmap edited = picture(300, 400);

        // The latch blocks the test thread until onPictureSaved runs, whatever thread calls it,
        // and the array carries the saved flag out of the callback.
        final CountDownLatch saved = new CountDownLatch(1);
        final boolean[] result = new boolean[1];
        PhotoProcesser.getInstance().save(info, jpeg(picture(400, 300)), edited, edited,
                new IPictureSaveCallback() {
                    @Override
                    public void onThumbNailSaved(Bitmap thumbnail) {
                    }

                    @Override
                    public void onPictureSaved(PictureInfo pictureInfo, boolean isSaved) {
                        result[0] = isSaved;
                        saved.countDown();
                    }
                });
        // await returns false if no countdown happens within 10 seconds, so the test fails instead
        // of hanging.
        assertTrue(saved.await(10, TimeUnit.SECONDS));
        assertTrue(result[0]);

        // The edited picture is what is kept, upright, under the save folder and in the sandbox.
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Decoding bounds only reads the width and height, without loading any pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(info.getEffectPath(), size);
        assertEquals(300, size.outWidth);
        assertEquals(400, size.outHeight);
        assertTrue(new File(SandBoxModel.getSandBoxPath(SandBoxConstants.SandBoxPictureType.thumb, taken)).exists());
        PhotoProcesserItem project = SandBoxSql.getInstance().getPhotoProjectForTime(taken);
        assertEquals("finished", project.getProjectState());
        assertEquals(0, project.getOrientation());
        assertTrue(SandBoxSql.getInstance().getAllIdPhotoPath().contains(info.getEffectPath()));
    }

    @Test
    public void projectsLeftUnfinishedAreMadeAgainWhenTheServiceStarts() throws Exception {
        long taken = 1300000000000L;
        // Only the first project gets an original photo at its sandbox photo_org path, and the
        // parent folders are created first.
        File org = new File(SandBoxModel.getSandBoxPath(SandBoxConstants.SandBoxPictureType.photo_org, taken));
        org.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(org);
        picture(300, 400).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        String dir = Environment.getExternalStorageDirectory() + "/DCIM/IDCamera";
        String made = dir + "/C360_resumed.jpg";
        SandBoxSql.getInstance().insert(unfinished(taken, made));
        // This one's original is gone, so it can't be made again.
        SandBoxSql.getInstance().insert(unfinished(taken + 1, dir + "/C360_lost.jpg"));

        startAndBind();

        // The first row should go from editing to finished and write its destination file; the
        // second, with no original, should become broken and write nothing.
        assertEquals("finished", waitForState(taken, "editing"));
        assertTrue(new File(made).exists());
        assertEquals("broken", waitForState(taken + 1, "editing"));
        assertFalse(new File(dir + "/C360_lost.jpg").exists());
    }
}
