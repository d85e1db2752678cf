/*
 * Subclasses SlidingDrawer without changing its behaviour; both constructors hand the inflated
 * attributes, and the style when one is given, straight to the superclass.
 */
package com.android.idcl.preschool.picasso;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/** The menu drawer that the screen layouts inflate. */
public class MenuSlidingDrawer extends SlidingDrawer {

    public MenuSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
