// Stand-in for the PictureSelector library's PictureSelector: launches the picture picking activity.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

public class PictureSelector {
    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    public void selectPicture(boolean cropEnabled, int cropWidth, int cropHeight, int ratioWidth, int ratioHeight) {
        Intent i = new Intent(activity, PictureSelectActivity.class)
                .putExtra("cropEnabled", cropEnabled).putExtra("cropWidth", cropWidth)
                .putExtra("cropHeight", cropHeight).putExtra("ratioWidth", ratioWidth)
                .putExtra("ratioHeight", ratioHeight);
        activity.startActivityForResult(i, requestCode);
    }
}
