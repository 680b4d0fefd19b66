/*
 * Gets a text for the caller, either typed into the edit field or read from a QR code in a camera
 * photo, and returns it through returnText. The camera button asks any app that handles
 * ACTION_IMAGE_CAPTURE for a picture. onActivityResult then decodes the small bitmap that app
 * returns in the data extra. decode turns the bitmap's pixels into a luminance source, binarizes
 * it and runs zxing's MultiFormatReader, giving null on any failure. Back finishes without setting
 * a result, so the caller receives RESULT_CANCELED.
 */
package com.xy.sdosxy.zbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.xy.sdosxy.R;

/**
 * 扫描推广二维码。RegisterActivity 以请求码 0 打开本页，结果以 RESULT_OK 和 "extra_string"（二维码里的文字）返回。
 * 拍照交给系统相机，照片用 zxing 解码；没有相机时可以直接输入二维码下面的链接。
 */
public class QRcodePageActivity extends Activity implements View.OnClickListener {

    /**
     * Request code for the camera intent; onActivityResult ignores results that come back under
     * any other code.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private EditText mEtText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_page);
        ((TextView) findViewById(R.id.tv_common_title)).setText("扫一扫");
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        mEtText = (EditText) findViewById(R.id.qrcode_page_et_text);
        findViewById(R.id.qrcode_page_tv_ok).setOnClickListener(this);
        findViewById(R.id.qrcode_page_tv_camera).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.qrcode_page_tv_ok:
                // Surrounding spaces are trimmed, so input made only of spaces counts as empty.
                String text = mEtText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(this, "请输入二维码内容", Toast.LENGTH_SHORT).show();
                } else {
                    returnText(text);
                }
                break;
            case R.id.qrcode_page_tv_camera:
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no app can take the photo, and starting the
                // intent anyway would throw ActivityNotFoundException.
                if (camera.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(camera, REQUEST_CODE_CAMERA);
                } else {
                    Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or missing data ends silently and the page stays open.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK && data != null) {
            // With no output URI given, the camera app returns only a small bitmap under the data
            // extra, and that bitmap is what gets decoded here.
            String text = decode((Bitmap) data.getParcelableExtra("data"));
            if (text != null) {
                returnText(text);
            } else {
                Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** 二维码里的文字，识别不出时为 null。 */
    static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One ARGB int per pixel, row by row; a 160x120 bitmap gives 19200 entries.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Any zxing failure, such as no code found or a checksum error, ends as null.
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shared by the typed path and the scanned path, so both hand the text back the same way.
     */
    private void returnText(String text) {
        Intent result = new Intent();
        result.putExtra("extra_string", text);
        setResult(RESULT_OK, result);
        finish();
    }
}
