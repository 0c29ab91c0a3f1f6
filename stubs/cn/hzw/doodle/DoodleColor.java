package cn.hzw.doodle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Stand-in for the Doodle library's DoodleColor (not served): a plain colour, or a bitmap whose
 * pixels a stroke paints (used for the eraser and the mosaic).
 */
public class DoodleColor {

    private final int color;
    private final Bitmap bitmap;

    public DoodleColor(int color) {
        this.color = color;
        this.bitmap = null;
    }

    DoodleColor(Bitmap bitmap) {
        this.color = 0;
        this.bitmap = bitmap;
    }

    void config(Paint paint) {
        if (bitmap != null) {
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            paint.setColor(color);
        }
    }
}
