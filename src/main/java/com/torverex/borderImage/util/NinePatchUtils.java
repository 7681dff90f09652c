package com.torverex.borderImage.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchUtils {

    private static final int NO_COLOR = 0x00000001;

    /**
     * A nine-patch of the bitmap that stretches between left and right across and between top and
     * bottom down (positions in bitmap pixels); the parts outside keep their size. The chunk is
     * Res_png_9patch in its serialized form: a 32-byte header, the x divs, the y divs and one
     * colour for each of the nine regions, in native byte order.
     */
    public static NinePatchDrawable createDrawable(Resources res, Bitmap bitmap, int top, int left, int bottom, int right, String srcName) {
        ByteBuffer chunk = ByteBuffer.allocate(32 + 2 * 4 + 2 * 4 + 9 * 4).order(ByteOrder.nativeOrder());
        chunk.put((byte) 0); // wasDeserialized
        chunk.put((byte) 2); // numXDivs
        chunk.put((byte) 2); // numYDivs
        chunk.put((byte) 9); // numColors
        chunk.putInt(32); // xDivsOffset
        chunk.putInt(32 + 2 * 4); // yDivsOffset
        chunk.putInt(0).putInt(0).putInt(0).putInt(0); // padding left, right, top, bottom
        chunk.putInt(32 + 4 * 4); // colorsOffset
        chunk.putInt(left).putInt(right);
        chunk.putInt(top).putInt(bottom);
        for (int i = 0; i < 9; i++) {
            chunk.putInt(NO_COLOR);
        }
        return new NinePatchDrawable(res, bitmap, chunk.array(), new Rect(), srcName);
    }
}
