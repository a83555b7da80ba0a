/*
 * An ImageView subclass adding no behaviour, with only the constructor that layout inflation
 * calls.
 */
package net.elleria.camilibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CLImageView extends ImageView {
    public CLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
