/*
 * A Button subclass adding no behaviour, with only the constructor that layout inflation calls.
 */
package net.elleria.camilibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CLButton extends Button {
    public CLButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
