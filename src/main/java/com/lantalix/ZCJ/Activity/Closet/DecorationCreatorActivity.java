/*
 * Lets the user lay a decoration pattern over a statue part and returns the captured result to the
 * caller. A map shared through FlashIntentUtils supplies the statue bitmap, which is cut out of a
 * dark overlay so only the statue's shape shows the pattern beneath it. The same map may hold a
 * "deco" drawable: without one, the user picks a picture through PictureSelector; with one, the
 * user chooses a tiling mode. renderDeco tiles the pattern into a PhotoView under the overlay.
 * Saving draws the visible region into a bitmap, may tint it, and returns it through
 * FlashIntentUtils with result code 1.
 */
package com.lantalix.ZCJ.Activity.Closet;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.lantalix.ZCJ.R;
import com.lantalix.ZCJ.Util.FlashIntentUtils;
import com.lantalix.ZCJ.Util.ImageManager;
import com.lantalix.ZCJ.Util.ScreenHelper;
import com.lantalix.ZCJ.View.Global.NavigationBar;
import com.wildma.pictureselector.PictureSelector;

import java.util.Map;

public class DecorationCreatorActivity extends AppCompatActivity{
    /**
     * Source pattern, taken either from the shared map or decoded from the picked image file.
     */
    private Drawable deco;

    private PhotoView decoImageView;
    private ImageView maskImageView;
    /**
     * Tiling mode chosen in the dialog: 0 fills the whole grid, 1 fills one row, 2 places a single
     * tile.
     */
    private int fillType = 0;
    /**
     * Tint choice: 0 dark, 1 light, 2 untinted. It is forced to 2 when the pattern came from a
     * picked picture.
     */
    private int colorType = 0;
    /**
     * Set only once renderDeco has finished; while it is null, saving just closes the activity
     * without a result.
     */
    private Drawable resultDeco;
    private float scale;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_create);
        NavigationBar bar = findViewById(R.id.toolbar);
        bar.titleView.setText("");
        bar.rightBtn.setVisibility(View.VISIBLE);
        bar.rightBtn.setText(R.string.save);
        final DecorationCreatorActivity ctx = this;
        bar.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resultDeco == null) {
                    finish();
                }
                else {
                    final Map map = (Map)FlashIntentUtils.getInstance().getExtra();
                    // No "deco" in the shared map means the pattern was a picked picture. It is
                    // captured without asking for a tint and is flagged with "isMat".
                    if (map.get("deco") == null) {
                        colorType = 2;
                        // Hiding the mask keeps the dark overlay out of the capture, so it holds
                        // only the pattern.
                        maskImageView.setVisibility(View.INVISIBLE);
                        Rect rect = getIntent().getParcelableExtra("rect");
                        final ConstraintLayout layout = findViewById(R.id.layout);
                        // The capture origin is the mask view's position offset by rect's left and
                        // top, and rect.right and rect.bottom serve as the bitmap's width and
                        // height. Translating the canvas by the negative origin makes that point
                        // land at 0,0.
                        int x = (int)maskImageView.getX() + rect.left;
                        int y = (int)maskImageView.getY() + rect.top;

                        final Bitmap result = Bitmap.createBitmap(rect.right, rect.bottom, Bitmap.Config.ARGB_8888);
                        final Canvas canvas = new Canvas(result);
                        canvas.translate(-x, -y);
                        // The capture is posted to run later on the UI thread, after this click
                        // handler has returned.
                        layout.post(new Runnable() {
                            @Override
                            public void run() {
                                layout.draw(canvas);
                                Drawable drawable = ImageManager.BitmapToDrawable(result, ctx);
                                // colorType was just set to 2 on this path, so the image is left
                                // untinted.
                                if (colorType != 2) {
                                    DrawableCompat.setTint(drawable, Color.parseColor(colorType==0?"#30000000":"#30ffffff"));
                                }
                                Intent intent = new Intent();
                                // The drawable travels through the FlashIntentUtils singleton
                                // rather than the intent. The intent only echoes back the part
                                // name and item index from the request.
                                FlashIntentUtils.getInstance().putExtra(drawable);
                                intent.putExtra("part", getIntent().getStringExtra("part"));
                                intent.putExtra("itemIndex", getIntent().getIntExtra("itemIndex",0));
                                intent.putExtra("isMat", true);
                                setResult(1, intent);
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        });

                    }
                    else {
                        // The picked index becomes colorType: 0 dark, 1 light, 2 original colour.
                        String[] list = {"深色","浅色","原色"};
                        new AlertDialog.Builder(ctx).setTitle("颜色").setItems(list, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                colorType = i;
                                maskImageView.setVisibility(View.INVISIBLE);
                                Rect rect = getIntent().getParcelableExtra("rect");
                                final ConstraintLayout layout = findViewById(R.id.layout);
                                int x = (int)maskImageView.getX() + rect.left;
                                int y = (int)maskImageView.getY() + rect.top;

                                final Bitmap result = Bitmap.createBitmap(rect.right, rect.bottom, Bitmap.Config.ARGB_8888);
                                final Canvas canvas = new Canvas(result);
                                canvas.translate(-x, -y);
                                layout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout.draw(canvas);
                                        Drawable drawable = ImageManager.BitmapToDrawable(result, ctx);
                                        if (colorType != 2) {
                                            // Both tints are black or white at 0x30 alpha, which
                                            // is 48/255, about 19 percent opacity.
                                            DrawableCompat.setTint(drawable, Color.parseColor(colorType==0?"#30000000":"#30ffffff"));
                                            // Laid over the pattern, so it darkens or lightens it and keeps it.
                                            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
                                        }
                                        Intent intent = new Intent();
                                        FlashIntentUtils.getInstance().putExtra(drawable);
                                        intent.putExtra("part", getIntent().getStringExtra("part"));
                                        intent.putExtra("itemIndex", getIntent().getIntExtra("itemIndex",0));
                                        setResult(1, intent);
                                        finish();
                                        overridePendingTransition(0, 0);
                                    }
                                });

                            }
                        }).show();
                    }
                }
            }
        });
        // Scale is relative to a 375 dp wide design. For example, a 411 dp wide screen gives
        // about 1.096.
        scale = ScreenHelper.shared().screenWidth/375f;
        maskImageView = findViewById(R.id.imageView);
        maskImageView.setScaleX(scale);
        maskImageView.setScaleY(scale);
        maskImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        ConstraintLayout layout = findViewById(R.id.layout);
        // Zero width and height, with both sides constrained, make the PhotoView stretch from the
        // toolbar's top to the layout's bottom.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        params.leftToLeft = R.id.layout;
        params.rightToRight = R.id.layout;
        params.bottomToBottom = R.id.layout;
        params.topToTop = R.id.toolbar;

        // PhotoView lets the user pan and zoom the tiled pattern under the fixed mask.
        decoImageView = new PhotoView(this);
        layout.addView(decoImageView, params);

        // Because it was added last, the PhotoView would draw on top. Bringing the mask and then
        // the toolbar forward keeps the pattern beneath both.
        maskImageView.bringToFront();
        findViewById(R.id.toolbar).bringToFront();

        Map map = (Map)FlashIntentUtils.getInstance().getExtra();
        Bitmap statueBitmap = (Bitmap) map.get("statue");
        // The overlay starts as a black fill the size of the statue, at alpha 0xe0 (224/255, about
        // 88 percent). DST_OUT erases it wherever the statue is opaque, leaving a statue-shaped
        // window onto the pattern.
        Bitmap maskBitmap = Bitmap.createBitmap(statueBitmap.getWidth(), statueBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        maskBitmap.eraseColor(Color.parseColor("#e0000000"));
        Canvas canvas = new Canvas(maskBitmap);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(statueBitmap,0, 0, paint);
        maskImageView.setImageBitmap(maskBitmap);

        deco = (Drawable)map.get("deco");
        if (deco == null) {
            // Request code 21 is matched in onActivityResult, which decodes the chosen file and
            // renders it.
            PictureSelector.create(this, 21).selectPicture(true, 200, 200, 1, 1);
        }
        else {
            String[] list = {"双方向","单方向","不平铺"};
            // fillType is set from the choice before renderDeco runs. Dismissing the dialog
            // without choosing leaves nothing rendered, so saving just closes.
            new AlertDialog.Builder(this).setTitle("平铺方式").setItems(list, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    fillType = i;
                    renderDeco();
                }
            }).show();
        }
    }

    /**
     * Builds a 9 by 9 grid of half-size pattern tiles on a new thread; the view and resultDeco are
     * touched only inside runOnUiThread. For a 400 by 300 pattern, each tile is 200 by 150 and the
     * grid is 1800 by 1350. fillType decides which of the 81 cells get a tile, and the others stay
     * transparent.
     */
    private void renderDeco() {
        final DecorationCreatorActivity ctx = this;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // With no pattern there is nothing to tile, so the activity closes.
                if (deco == null) {
                    finish();
                }
                else {
                    Bitmap srcBitmap = ImageManager.DrawableToBitmap(deco);
                    // Integer halving, so a 301 pixel wide source gives 150 pixel tiles.
                    Bitmap decoBitmap = Bitmap.createBitmap(srcBitmap.getWidth()/2, srcBitmap.getHeight()/2, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(decoBitmap);
                    c.drawBitmap(srcBitmap, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), new Rect(0, 0, decoBitmap.getWidth(), decoBitmap.getHeight()), null);
                    final Bitmap mapDeco = Bitmap.createBitmap(decoBitmap.getWidth()*9, decoBitmap.getHeight()*9, Bitmap.Config.ARGB_8888);
                    Canvas decoCanvas = new Canvas(mapDeco);
                    for(int x=0;x<9;x++){
                        for (int y=0;y<9;y++) {
                            boolean filled = false;
                            switch (fillType) {
                                case 0:
                                    filled = true;
                                    break;
                                case 1:
                                    // Fills only the center row.
                                    filled = y == 4;
                                    break;
                                case 2:
                                    // Only the centre cell, at column 4 and row 4, of the 9 by 9
                                    // grid.
                                    filled = x == 4 && y == 4;
                                    break;
                            }
                            if (filled) {
                                decoCanvas.drawBitmap(decoBitmap,new Rect(0, 0, decoBitmap.getWidth(), decoBitmap.getHeight()), new Rect(x*decoBitmap.getWidth(), y*decoBitmap.getHeight(), x*decoBitmap.getWidth() + decoBitmap.getWidth() , y*decoBitmap.getHeight() + decoBitmap.getHeight()), null);
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            decoImageView.setImageBitmap(mapDeco);
                            resultDeco = ImageManager.BitmapToDrawable(mapDeco, ctx);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 21:
                if (intent != null) {
                    deco = ImageManager.BitmapToDrawable(BitmapFactory.decodeFile(intent.getStringExtra("image_Path")), this);
                    renderDeco();
                }
                break;
        }
    }
}
