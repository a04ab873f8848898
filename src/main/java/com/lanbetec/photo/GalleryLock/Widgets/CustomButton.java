/*
 * Only the constructor used by layout inflation is declared, and each new button loads the font
 * from assets again.
 */
package com.lanbetec.photo.GalleryLock.Widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A Button in the app's font.
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_light.otf"));
    }
}
