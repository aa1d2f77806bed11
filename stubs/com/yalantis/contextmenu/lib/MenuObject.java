// Stand-in for the Yalantis context menu's MenuObject: one item's title and icon.
package com.yalantis.contextmenu.lib;

import android.graphics.drawable.Drawable;

public class MenuObject {
    final String title;
    Drawable drawable;
    int resource;

    public MenuObject(String title) {
        this.title = title;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }
}
