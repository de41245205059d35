/*
 * Custom view that draws a 100-degree stroked arc, inset by the stroke width so the stroke is not
 * clipped at the edges. Once spin sets the flag, each onDraw advances the start angle by 8 degrees
 * and requests another frame. This repeats for as long as the view keeps being drawn.
 */
package net.rensavo.magic.tiles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading spinner. It draws nothing until spin() is called, then an arc that turns a little on
 * every frame.
 */
public class ProgressWheel extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning = false;
    private float angle = 0;

    public ProgressWheel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 6 dp stroke: density scales it, so a 2.0-density screen gets 12 px.
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        paint.setColor(context.getResources().getColor(R.color.accent));
    }

    public void spin()
    {
        spinning = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (spinning)
        {
            float inset = paint.getStrokeWidth();
            bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawArc(bounds, angle, 100, false, paint);
            // Wraps at 360, so 45 frames make one full turn.
            angle = (angle + 8) % 360;
            postInvalidateOnAnimation();
        }
    }
}
