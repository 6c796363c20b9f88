package ru.nikartm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for the ImageBadgeView library (not served by the registry): an image with a count
 * drawn in a red circle at its top right corner while the count is set.
 */
public class ImageBadgeView extends AppCompatImageView {

    private int badgeValue = 0;
    private final Paint lingkaran = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint angka = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lingkaran.setColor(Color.rgb(211, 47, 47));
        angka.setColor(Color.WHITE);
        angka.setTextAlign(Paint.Align.CENTER);
    }

    public void setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
        invalidate();
    }

    public int getBadgeValue() {
        return badgeValue;
    }

    public void clearBadge() {
        setBadgeValue(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeValue != 0) {
            float r = getWidth() / 4f;
            angka.setTextSize(r * 1.2f);
            canvas.drawCircle(getWidth() - r, r, r, lingkaran);
            canvas.drawText(String.valueOf(badgeValue), getWidth() - r, r * 1.4f, angka);
        }
    }
}
