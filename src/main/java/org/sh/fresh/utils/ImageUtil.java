/*
 * Builds Picasso transformations that rescale a bitmap to a fixed width and derive the height from
 * its aspect ratio; the Context overload takes the screen width.
 */
package org.sh.fresh.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * 用于与Image有关的操作类
 * 目前仅用于图像摆放时的Height 按width等比缩放
 */
public final class ImageUtil {
    public static Transformation autoHeightTF(Context context) {
        return autoHeightTF(context.getResources().getDisplayMetrics().widthPixels);
    }

    public static Transformation autoHeightTF(final int w) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // 视图还未布局（如所在页面隐藏）时宽度为 0，不缩放
                if (w <= 0) return source;
                // Height keeps the source ratio, e.g. w=1080 with a 540x300 source gives
                // 1080*300/540 = 600.
                int hBitmap = w * source.getHeight() / source.getWidth();
                Bitmap result = Bitmap.createScaledBitmap(source, w, hBitmap, false);
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                // The key carries w so Picasso keeps results for different widths apart in its
                // cache.
                return "transformation" + w;
            }
        };
    }

}
