/*
 * Text view in FOMFont's light typeface. Its XML text size, as pixels from getTextSize, is
 * multiplied by the float in text_size_unit and set back in pixels; 30 px with a factor of 1.5
 * gives 45 px.
 */
package net.rensavo.magic.tiles.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import net.rensavo.magic.tiles.R;

public class FOMLightTextView extends TextView {

    public FOMLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FOMFont.getTypeFaceLight(context));
        Float unit = Float.parseFloat(context.getString(R.string.text_size_unit));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize()*unit);
    }
}
