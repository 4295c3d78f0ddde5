/*
 * Full-screen, zoomable viewer for one image chosen from a '|'-separated list passed in the
 * intent; tapping the image closes the screen.
 */
package com.lantalix.ZCJ.Activity.Social;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.lantalix.ZCJ.R;

public class PhotoActivity extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        PhotoView photoView = findViewById(R.id.photoView);
        photoView.setZoomable(true);

        //获取和显示图片
        String img = getIntent().getStringExtra("img");
        if (img.length() > 0) {
            int index = getIntent().getIntExtra("index", 0);
            // split takes a regular expression, so the bar is escaped; for example "a|b|c" with
            // index 1 loads "b". An empty img string skips loading and leaves the view blank.
            String[] aImgs = img.split("\\|");
            Glide.with(this).load(aImgs[index]).into(photoView);
        }


        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


}
