/*
 * Puts a 320×480 JPEG poster and its texts on the store backend as the campaign, then opens
 * ShareForCouponActivity. It waits until the share button is visible and checks that the poster
 * image view holds a bitmap as wide as the poster.
 */
package com.renbenix.camera360.order;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.renbenix.camera360.order.model.store.v1.OrderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShareForCouponActivityTest {

    @Test
    public void theCampaignsPosterIsShownWithTheShareButton() throws Exception {
        backend.BackendServer.start();
        ByteArrayOutputStream poster = new ByteArrayOutputStream();
        // A blank bitmap is enough here, because only the decoded width is checked later.
        Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, poster);
        backend.StoreBackend.setCampaign(poster.toByteArray(), 320, 480, "证件照", "分享领优惠码", "https://example.com/idphoto");

        ShareForCouponActivity activity = Robolectric.buildActivity(ShareForCouponActivity.class).setup().get();
        // The share button turning visible is the signal that the poster has loaded, since the
        // image is read right after.
        OrderTest.waitFor(() -> activity.findViewById(R.id.img_order_share_btn).getVisibility() == View.VISIBLE);
        ImageView image = (ImageView) activity.findViewById(R.id.img_order_share);
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
