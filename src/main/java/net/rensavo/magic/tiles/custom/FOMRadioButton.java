/*
 * Radio button in FOMFont's regular typeface with its text size scaled like the other views.
 * Float.parseFloat throws NumberFormatException if text_size_unit does not hold a number.
 */
package net.rensavo.magic.tiles.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

import net.rensavo.magic.tiles.R;

public class FOMRadioButton extends RadioButton {

    public FOMRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FOMFont.getTypeFace(context));
        Float unit = Float.parseFloat(context.getString(R.string.text_size_unit));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize()*unit);
    }
}
