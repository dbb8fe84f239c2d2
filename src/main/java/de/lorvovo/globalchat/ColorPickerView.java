/*
 * Custom view that draws, at fixed pixel positions, a 256-pixel hue strip, a 256 by 256 field for
 * the chosen hue that runs from white to the pure hue across and fades to black downward, and two
 * swatch buttons. A touch on the strip sets hue, rebuilds gradientColors and re-reads the color
 * under the marker. A touch on the field moves the marker and takes the color from gradientColors.
 * A touch on a swatch reports the current or default color to the listener with an empty key. The
 * constructor derives the starting hue from the initial color and fills both color tables before
 * any drawing.
 */
package de.lorvovo.globalchat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

class ColorPickerView extends View {

    private Paint paint;
    private float hue = 0;
    private int currentColor;
    /**
     * Six ramps of 43 steps each (0, 6, ..., 252) fill exactly 258 entries; onDraw reads only the
     * first 256.
     */
    private final int[] hueColors = new int[258];
    /**
     * Row-major 256 by 256 table with index x + y * 256, rebuilt from the current hue by
     * buildGradientColors.
     */
    private int[] gradientColors = new int[256*256];
    private ColorSelectedListener listener;
    private int defaultColor;
    /**
     * Marker position in view pixels; both stay 0 until the first field touch, which always sets x
     * above 10 and y above 50.
     */
    private int selectedX = 0;
    private int selectedY = 0;

    public ColorPickerView(Context context, ColorSelectedListener listener, int initialColor, int defaultColor) {
        super(context);
        this.listener = listener;
        this.defaultColor = defaultColor;

        float[] hsvColor = new float[3];
        Color.colorToHSV(initialColor, hsvColor);
        // Only the hue of the initial color is kept; its saturation and value are dropped and no
        // marker is placed.
        hue = hsvColor[0];

        buildGradientColors();

        currentColor = initialColor;

        int i = 0;
        for (float j = 0; j < 256; j += 6) {
            hueColors[i++] = Color.rgb(0xFF, 0, (int)j);
        }

        for (float j = 0; j < 256; j += 6) {
            hueColors[i++] = Color.rgb(0xFF - (int)j, 0, 0xFF);
        }

        for (float j = 0; j < 256; j += 6) {
            hueColors[i++] = Color.rgb(0, (int)j, 0xFF);
        }

        for (float j = 0; j < 256; j += 6) {
            hueColors[i++] = Color.rgb(0, 0xFF, 0xFF - (int)j);
        }

        for (float j = 0; j < 256; j += 6) {
            hueColors[i++] = Color.rgb((int)j, 0xFF, 0);
        }

        for (float j = 0; j < 256; j += 6) {
            hueColors[i++] = Color.rgb(0xFF, 0xFF - (int)j, 0);
        }

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20);
    }

    private int hueToColor() {
        // Maps hue 0..360 onto 0..255 and looks up step 255 - j in the same six ramps as
        // hueColors.
        int j = (int)(((255 * hue) / 360));
        // pos walks the same 258 positions as hueColors, so the result equals hueColors[255 - j];
        // for hue 180, j = (int)127.5 = 127, and target 128 is step 42 of the third ramp, giving
        // rgb(0, 252, 255).
        int pos = 0;
        for (float k = 0; k < 256; k += 6) {
            if (pos == (255 - j)) {
                return Color.rgb(0xFF, 0, (int)k);
            }
            pos++;
        }
        for (float k = 0; k < 256; k += 6) {
            if (pos == (255 - j)) {
                return Color.rgb(0xFF - (int) k, 0, 0xFF);
            }
            pos++;
        }

        for (float k = 0; k < 256; k += 6) {
            if (pos == (255 - j)) {
                return Color.rgb(0, (int) k, 0xFF);
            }
            pos++;
        }

        for (float k = 0; k < 256; k += 6) {
            if (pos == (255 - j)) {
                return Color.rgb(0, 0xFF, 0xFF - (int)k);
            }
            pos++;
        }

        for (float k = 0; k < 256; k += 6) {
            if (pos == (255 - j)) {
                return Color.rgb((int)k, 0xFF, 0);
            }
            pos++;
        }

        for (float k = 0; k < 256; k += 6) {
            if (pos == (255 - j)) {
                return Color.rgb(0xFF, 0xFF - (int)k, 0);
            }
            pos++;
        }
        // Reached only when 255 - j matches no position 0..257, which needs j outside -2..255.
        return Color.RED;
    }

    /**
     * Row 0 blends from white at x = 0 to the hue color at x = 255, and each row y scales that
     * top-row color by (255 - y) / 255, so row 255 is black; for a red hue at x = 255, row 0 is
     * rgb(255, 0, 0) and row 128 is rgb(127, 0, 0).
     */
    private void buildGradientColors() {
        int hueColor = hueToColor();
        int pos = 0;
        // Holds row 0 so every later row is scaled from the top row, not from the row just above
        // it.
        int previousColors[] = new int[256];
        int[] gradientColors = this.gradientColors;
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 256; x++) {
                if (y == 0) {
                    gradientColors[pos] = Color.rgb(0xFF - ((0xFF - Color.red(hueColor)) * x / 0xFF), 0xFF - ((0xFF - Color.green(hueColor)) * x / 0xFF), 0xFF - ((0xFF - Color.blue(hueColor)) * x / 0xFF));
                    previousColors[x] = gradientColors[pos];
                } else {
                    gradientColors[pos] = Color.rgb((0xFF - y) * Color.red(previousColors[x]) / 0xFF, (0xFF - y) * Color.green(previousColors[x]) / 0xFF, (0xFF - y) * Color.blue(previousColors[x]) / 0xFF);
                }
                pos++;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Column i where 255 - i equals j marks the current hue as a 3-pixel black line in place
        // of its hue color.
        int j = (int)(((255 * hue) / 360));
        for (float i = 0; i < 256; i++) {
            if (j != (255 - i)) {
                paint.setColor(hueColors[(int)i]);
                paint.setStrokeWidth(1);
            } else {
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(3);
            }
            canvas.drawLine(i + 10, 0, i + 10, 40, paint);
        }

        for (float i = 0; i < 256; i++) {
            // Each column is a vertical gradient from its row-0 color to black; only
            // gradientColors[i] with i below 256, the top row, is read here.
            Shader shaderGradient = new LinearGradient(0, 50, 0, 306, new int[]{gradientColors[(int)i], Color.BLACK}, null, Shader.TileMode.REPEAT);
            paint.setShader(shaderGradient);
            canvas.drawLine(i + 10, 50, i + 10, 306, paint);
        }

        // Cleared so the marker and swatches are drawn in solid colors instead of the last
        // column's gradient.
        paint.setShader(null);

        if (selectedX != 0 && selectedY != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(selectedX, selectedY, 10, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(currentColor);
        canvas.drawRect(10, 316, 138, 356, paint);

        // Text is white when the channel sum is below 384, an average under 128, so the black
        // swatch (sum 0) gets white text.
        if (Color.red(currentColor) + Color.green(currentColor) + Color.blue(currentColor) < 128 * 3) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.BLACK);
        }
        String color = getResources().getString(R.string.settings_bg_color_confirm);
        // 138 / 2 + 10 / 2 is 74, the middle of the 10..138 swatch, since the paint centers text
        // on x.
        canvas.drawText(color, 138 / 2 + 10 / 2, 340, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(defaultColor);
        canvas.drawRect(138, 316, 266, 356, paint);

        if (Color.red(defaultColor) + Color.green(defaultColor) + Color.blue(defaultColor) < 128 * 3) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.BLACK);
        }
        String defaultColorText = getResources().getString(R.string.settings_default_color_confirm);
        // 266 / 2 + 138 / 2 is 202, the middle of the 138..266 swatch.
        canvas.drawText(defaultColorText, 266 / 2 + 138 / 2, 340, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: 276 is the 256-pixel strip plus 10 pixels each side, and
        // 366 is the swatch bottom at 356 plus 10.
        setMeasuredDimension(276, 366);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled, so dragging changes nothing; returning true for every event
        // keeps the gesture coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();

                if (x > 10 && x < 266 && y > 0 && y < 40) {
                    // Inverts the strip mapping: x = 137.5 gives hue 180, x just above 10 gives
                    // nearly 360, and x just under 266 gives slightly below 0.
                    hue = 360 * (255 - (x - 10)) / 255;
                    buildGradientColors();

                    // Re-reads the color under the existing marker from the rebuilt table; with no
                    // marker the index is -10 + -50 * 256 = -12810, so currentColor is kept.
                    int index = (selectedX-10) + (selectedY - 50) * 256;
                    if (index > 0 && index < this.gradientColors.length) {
                        currentColor = this.gradientColors[index];
                    }
                    invalidate();
                }
                if (x > 10 && x < 266 && y > 50 && y < 306) {
                    selectedX = (int)x;
                    selectedY = (int)y;
                    // Column is x - 10 and row is y - 50, so touching (20, 100) gives 10 + 50 *
                    // 256 = 12810. Only indexes 1..65535 update the color, but the marker position
                    // is stored regardless.
                    int index = (selectedX-10) + (selectedY - 50) * 256;
                    if (index > 0 && index < this.gradientColors.length) {
                        currentColor = this.gradientColors[index];
                        invalidate();
                    }
                }
                // Check buttons
                if (x > 10 && x < 138 && y > 316 && y < 356) {
                    // The key is left empty; ColorPickerDialogListener replaces it with the
                    // dialog's key.
                    this.listener.onColorSelected("", currentColor);
                }
                if (x > 138 && x < 266 && y > 316 && y < 356) {
                    this.listener.onColorSelected("", defaultColor);
                }
                break;
        }
        return true;
    }
}
