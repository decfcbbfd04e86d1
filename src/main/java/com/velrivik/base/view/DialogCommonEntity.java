package com.velrivik.base.view;

import android.view.Gravity;
import android.view.View;

import com.velrivik.base.R;

/**
 * Content of the common tip dialog. Sizes are in sp, *Color are colour ints, *TextColorRes colour resource ids.
 */
public class DialogCommonEntity {
    public String title;
    public int titleSize = 18;
    /**
     * Colour ints are used as they are, e.g. 0xFF333333 is opaque; they are not resource ids.
     */
    public int titleColor = 0xFF333333;
    public String msg;
    public int msgSize = 14;
    public int msgColor = 0xFF999999;
    public int msgGravity = Gravity.CENTER;
    public boolean canceledOnTouchOutside = true;
    public String leftBtnText;
    /**
     * Colour resource ids are resolved when the dialog is built.
     */
    public int leftTextColorRes = R.color.color_text_hint;
    public View.OnClickListener leftClick;
    public String rightBtnText;
    public int rightTextColorRes = R.color.color_text_garnet;
    public View.OnClickListener rightClick;
}
