/*
 * Text field that swaps in FOMFont's shared regular typeface and keeps its text size.
 */
package net.rensavo.magic.tiles.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FOMEditText extends EditText {

    public FOMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FOMFont.getTypeFace(context));
    }
}
