/*
 * Picasso hands transform each decoded bitmap, which is painted through a clamped BitmapShader
 * into a new ARGB_8888 bitmap of the same size, clipped to a rounded rectangle. key() returns one
 * fixed string for every instance, so Picasso's cache treats all uses of this transform as the
 * same.
 */
package com.dalrelix.divvee;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners with a radius of 1/8 of the smaller side. The
 * source bitmap is recycled.
 */
public class RoundedCornersTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // For a 400x300 source the radius is 300 / 8 = 37.5 pixels; dividing by 8f keeps the
        // fraction.
        float radius = Math.min(width, height) / 8f;

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);

        // Recycled only after drawRoundRect has read the source's pixels through the shader.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "rounded_corners";
    }
}
