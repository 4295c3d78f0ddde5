/*
 * Builds a new garment image from a base clothes drawable, an optional colour, an optional
 * material texture and an optional decoration. The result keeps the garment's outline. Colour
 * alone is applied as a tint; with a material, the colour and texture are first merged into a fill
 * layer. That layer and the decoration are then clipped to the garment's opaque pixels and stacked
 * on a canvas of the clothes' size.
 */
package com.lantalix.ZCJ.Model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.lantalix.ZCJ.Util.ImageManager;

public class ClosetStatueImageManager {

    /**
     * 生成新的服装图片
     * @param color 新的颜色
     * @param material 新的材质，合成功能比较耗时
     * @param decoration 新的装饰，合成功能比较耗时
     */
    public static Drawable mergeImage(Context context, Drawable clothes, int color, Drawable material, Drawable decoration) {

        //结果图片
        Drawable result = DrawableCompat.wrap(clothes);

        //原始服装尺寸
        int clothesWidth = clothes.getIntrinsicWidth();
        // The clothes drawable must report a positive intrinsic size, since Bitmap.createBitmap
        // rejects zero or negative dimensions.
        int clothesHeight = clothes.getIntrinsicHeight();

        //最终图层
        Bitmap finalBitmap = Bitmap.createBitmap(clothesWidth, clothesHeight, Bitmap.Config.ARGB_8888);
        Canvas finalBitmapCanvas = new Canvas(finalBitmap);

        //替换颜色
        Bitmap colorBitmap = null;
        // Without a material, a colour of 0 tints the garment white instead. Only this branch
        // draws anything onto the final canvas before the overlay steps below.
        if (material == null) {

            //设置drawable颜色
            DrawableCompat.setTint(result, color == 0 ? Color.parseColor("#ffffff"):color);

            finalBitmapCanvas.drawBitmap(ImageManager.DrawableToBitmap(result), 0, 0, null);

        } else {
            //颜色为空时不替换颜色
            if (color == 0) {

                // Only the material, stretched to the clothes size, takes the garment's place.
                Bitmap materialBitmap = ImageManager.DrawableToBitmap(material);
                colorBitmap = Bitmap.createBitmap(clothesWidth, clothesHeight, Bitmap.Config.ARGB_8888);
                new Canvas(colorBitmap).drawBitmap(materialBitmap, new Rect(0, 0, materialBitmap.getWidth(), materialBitmap.getHeight()),
                        new Rect(0, 0, clothesWidth, clothesHeight), null);
            } else {

                colorBitmap = Bitmap.createBitmap(clothesWidth, clothesHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(colorBitmap);
                // The colour fill is laid down first and the material is multiplied over it, so
                // dark areas of the texture darken the colour and white areas leave it unchanged.
                // The material is stretched to the clothes' size whatever its own size.
                canvas.drawColor(color);
                //填充式渲染
                Paint colorPaint = new Paint();
                colorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                colorPaint.setAlpha(255);
                //正片叠底
                Paint materialPaint = new Paint();
                materialPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                materialPaint.setAlpha(255);

                Bitmap materialBitmap = ImageManager.DrawableToBitmap(material);

                //生成图片
                Bitmap tmpBitmap = Bitmap.createBitmap(clothesWidth, clothesHeight, Bitmap.Config.ARGB_8888);
                Canvas tmpBitmapCanvas = new Canvas(tmpBitmap);
                tmpBitmapCanvas.drawBitmap(colorBitmap, 0, 0, colorPaint);
                tmpBitmapCanvas.drawBitmap(materialBitmap,
                        new Rect(0, 0, materialBitmap.getWidth(), materialBitmap.getHeight()),
                        new Rect(0, 0, clothesWidth, clothesHeight),
                        materialPaint);

                colorBitmap = tmpBitmap;

            }

        }

        //替换图片和装饰
        if (colorBitmap != null || decoration != null) {

            // Two separate copies of the garment are needed because SRC_IN replaces pixels: one
            // copy receives the fill and the other the decoration. In each, the new content shows
            // only where the garment itself is opaque.
            Bitmap clothesBitmap1 = ImageManager.DrawableToBitmap(clothes);
            Canvas clothesCanvas1 = new Canvas(clothesBitmap1);

            Bitmap clothesBitmap2 = ImageManager.DrawableToBitmap(clothes);
            Canvas clothesCanvas2 = new Canvas(clothesBitmap2);

            Paint sourIn = new Paint();
            sourIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            if (colorBitmap != null) {
                clothesCanvas1.drawBitmap(colorBitmap, 0, 0, sourIn);
            }

            if (decoration != null) {

                Bitmap decorationBitmap = ImageManager.DrawableToBitmap(decoration);

                //将图片缩放到外观大小
                clothesCanvas2.drawBitmap(decorationBitmap,
                        new Rect(0, 0, decorationBitmap.getWidth(), decorationBitmap.getHeight()),
                        new Rect(0, 0, clothesWidth, clothesHeight),
                        sourIn);

            }

            // The coloured layer is drawn before the decoration so the decoration sits on top.
            if (colorBitmap != null) {
                //保存着色效果
                finalBitmapCanvas.drawBitmap(clothesBitmap1, 0, 0, null);
            }

            if (decoration != null) {
                //保存装饰效果
                finalBitmapCanvas.drawBitmap(clothesBitmap2, 0, 0, null);
            }

            // When neither a fill layer nor a decoration exists, this is skipped and the tinted
            // wrapper from above is returned instead of a new bitmap drawable.
            result = ImageManager.BitmapToDrawable(finalBitmap, context);

        }

        return result;

    }

}
