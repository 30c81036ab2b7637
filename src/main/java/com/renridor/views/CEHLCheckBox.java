package com.renridor.views;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * The app's check box, declared in layouts; it behaves as a plain CompoundButton.
 */
public class CEHLCheckBox extends AppCompatCheckBox {

    public CEHLCheckBox(Context context) {
        super(context);
    }

    public CEHLCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Layout inflation uses the two-argument constructor; the three-argument one applies a style
     * attribute.
     */
    public CEHLCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
