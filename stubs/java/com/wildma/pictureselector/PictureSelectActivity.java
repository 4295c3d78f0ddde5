// Stand-in for the PictureSelector library's picking activity: system picker, optional centre crop, PNG in cache.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PictureSelectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Only the system image picker opens here, unlike the library, which also offers
            // taking a photo with the camera.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = data == null ? null : data.getData();
        File file = resultCode == RESULT_OK && uri != null ? save(uri) : null;
        if (file != null) {
            setResult(RESULT_OK, new Intent().putExtra("image_Path", file.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private File save(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bmp = BitmapFactory.decodeStream(in);
            in.close();
            if (bmp == null) return null;
            Intent it = getIntent();
            // Cropping here is automatic, a centre cut to the ratio then a scale, unlike the
            // library's interactive crop screen.
            if (it.getBooleanExtra("cropEnabled", false)) {
                int rw = it.getIntExtra("ratioWidth", 0), rh = it.getIntExtra("ratioHeight", 0);
                int w = bmp.getWidth(), h = bmp.getHeight();
                if (rw > 0 && rh > 0) {
                    if ((long) w * rh > (long) h * rw) w = Math.max(1, h * rw / rh);
                    else h = Math.max(1, w * rh / rw);
                    bmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - w) / 2, (bmp.getHeight() - h) / 2, w, h);
                }
                int cw = it.getIntExtra("cropWidth", 0), ch = it.getIntExtra("cropHeight", 0);
                if (cw > 0 && ch > 0) bmp = Bitmap.createScaledBitmap(bmp, cw, ch, true);
            }
            File file = File.createTempFile("picture_", ".png", getCacheDir());
            OutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file;
        } catch (Throwable t) {
            return null;
        }
    }
}
