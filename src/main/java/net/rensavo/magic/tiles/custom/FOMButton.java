/*
 * Button that draws its text in FOMFont's shared regular typeface and multiplies its XML text
 * size, read in pixels, by the number in the text_size_unit string.
 */
package net.rensavo.magic.tiles.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import net.rensavo.magic.tiles.R;

public class FOMButton extends Button {

    public FOMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FOMFont.getTypeFace(context));
        Float unit = Float.parseFloat(context.getString(R.string.text_size_unit));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize()*unit);
    }
}
