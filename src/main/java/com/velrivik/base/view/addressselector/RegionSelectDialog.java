/*
 * Shows a Selector's view in a dialog that sits at the bottom of the screen and spans its full
 * width.
 */
package com.velrivik.base.view.addressselector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.velrivik.base.R;
import com.velrivik.base.utils.DensityUtil;

/**
 * Dialog at the bottom of the screen showing a Selector.
 */
public class RegionSelectDialog extends Dialog {

    public RegionSelectDialog(Context context) {
        super(context, R.style.BaseDialog);
    }

    /**
     * init must run before show, because it sets the content view and the window layout.
     */
    public void init(Context context, Selector selector) {
        setContentView(selector.getView());
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The width is the full screen width in pixels and the height wraps the selector.
        window.setLayout(DensityUtil.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
