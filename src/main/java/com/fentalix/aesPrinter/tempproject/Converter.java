package com.fentalix.aesPrinter.tempproject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Renders text into a bitmap (white background) so that scripts the printer has no font for
 * can be printed or saved as an image.
 */
public class Converter {

    /**
     * Each line of text on its own row, with padding pixels on every side.
     */
    public Bitmap textAsBitmap(String text, float textSize, float padding, int textColor, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);

        String[] lines = text.split("\n", -1);
        float lineHeight = paint.descent() - paint.ascent();
        float maxWidth = 0;
        for (String line : lines) {
            maxWidth = Math.max(maxWidth, paint.measureText(line));
        }
        int width = Math.max(1, (int) Math.ceil(maxWidth + 2 * padding));
        int height = (int) Math.ceil(lineHeight * lines.length + 2 * padding);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        float baseline = padding - paint.ascent();
        for (String line : lines) {
            canvas.drawText(line, padding, baseline, paint);
            baseline += lineHeight;
        }
        return bitmap;
    }
}
