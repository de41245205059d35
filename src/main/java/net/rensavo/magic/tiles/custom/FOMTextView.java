package net.rensavo.magic.tiles.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import net.rensavo.magic.tiles.R;

public class FOMTextView extends TextView {

    public FOMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FOMFont.getTypeFace(context));
        Float unit = Float.parseFloat(context.getString(R.string.text_size_unit));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize()*unit);
    }

    /**
     * Reports edit mode only inside a layout editor, so on a device this view takes its runtime
     * branches.
     */
    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }
}
