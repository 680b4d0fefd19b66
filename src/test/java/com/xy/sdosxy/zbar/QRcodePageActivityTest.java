/*
 * Checks that a camera photo of a QR code makes QRcodePageActivity return the decoded text. A
 * camera activity is registered so the capture intent resolves. The test then taps the camera
 * button and answers the started-for-result intent with a bitmap drawn from a ZXing encoding of a
 * link. The screen must finish with RESULT_OK and the link under "extra_string".
 */
package com.xy.sdosxy.zbar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xy.sdosxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QRcodePageActivityTest {

    @Test
    public void photoOfQrCodeReturnsItsText() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        // Gives ACTION_IMAGE_CAPTURE a resolvable handler in the shadow package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        QRcodePageActivity qr = Robolectric.buildActivity(QRcodePageActivity.class).setup().get();
        qr.findViewById(R.id.qrcode_page_tv_camera).performClick();
        // receiveResult below is given this same intent so the result is routed to the request
        // that sent it.
        Intent shot = shadowOf(qr).getNextStartedActivityForResult().intent;

        String link = "http://127.0.0.1/main/register2.wx?sourceId=9001";
        BitMatrix m = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // One pixel per matrix cell, so the 200 by 200 matrix fills the bitmap exactly:
                // set cells black, the rest white.
                photo.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // For ACTION_IMAGE_CAPTURE without an output file, the photo comes back as a Bitmap in the
        // "data" extra, as here.
        shadowOf(qr).receiveResult(shot, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        assertEquals(link, shadowOf(qr).getResultIntent().getStringExtra("extra_string"));
    }
}
