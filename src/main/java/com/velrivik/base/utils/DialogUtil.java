/*
 * Keeps at most one loading dialog and one common tip dialog in static fields. Each new show
 * dismisses the one before it. The loading dialog also remembers the context that showed it, so
 * repeated requests from that context do nothing. The tip dialog hides empty texts and sizes
 * itself to four fifths of the screen width.
 */
package com.velrivik.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrivik.base.R;
import com.velrivik.base.view.DialogCommonEntity;

/**
 * Holds at most one loading dialog and one common tip dialog at a time.
 */
public class DialogUtil {
    private static Dialog sLoading;
    /**
     * The context of the showing loading dialog; it is compared by reference to skip duplicate
     * requests.
     */
    private static Context sLoadingOwner;
    private static Dialog sTipDialog;

    public static void showLoading(Context context) {
        // A second request from the same context while its dialog is up is ignored, so repeated
        // loading events give one dialog.
        if (sLoading != null && sLoading.isShowing() && sLoadingOwner == context) {
            return;
        }
        // A loading dialog from another context is closed first, so two are never shown at once.
        dismissLoading();
        sLoading = new Dialog(context, R.style.BaseDialog);
        sLoading.setContentView(R.layout.base_dialog_loading);
        // Only a touch outside is blocked here; whether back cancels it is left at the Dialog
        // default.
        sLoading.setCanceledOnTouchOutside(false);
        sLoadingOwner = context;
        sLoading.show();
    }

    public static void dismissLoading() {
        if (sLoading != null && sLoading.isShowing()) {
            sLoading.dismiss();
        }
        // The fields are cleared even if the dialog was not showing, so the next showLoading
        // always builds a new dialog.
        sLoading = null;
        sLoadingOwner = null;
    }

    /**
     * A title or button whose text is empty is hidden; a button without a click listener just closes the dialog.
     */
    public static void showCommonTipDialog(Context context, DialogCommonEntity entity) {
        // Any earlier tip dialog is closed before this one replaces it.
        dismissDialog();
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.base_dialog_common_tip);
        // One flag sets both back-key cancelling and cancelling by a touch outside.
        dialog.setCancelable(entity.canceledOnTouchOutside);
        dialog.setCanceledOnTouchOutside(entity.canceledOnTouchOutside);

        TextView title = dialog.findViewById(R.id.base_tip_title);
        setText(title, entity.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, entity.titleSize);
        title.setTextColor(entity.titleColor);

        TextView msg = dialog.findViewById(R.id.base_tip_msg);
        setText(msg, entity.msg);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, entity.msgSize);
        msg.setTextColor(entity.msgColor);
        msg.setGravity(entity.msgGravity);

        setButton(dialog.findViewById(R.id.base_tip_left), entity.leftBtnText, entity.leftTextColorRes, entity.leftClick);
        setButton(dialog.findViewById(R.id.base_tip_right), entity.rightBtnText, entity.rightTextColorRes, entity.rightClick);
        // The divider is shown only when both buttons have text; with a single button it is
        // hidden.
        dialog.findViewById(R.id.base_tip_btn_divider).setVisibility(
                TextUtils.isEmpty(entity.leftBtnText) || TextUtils.isEmpty(entity.rightBtnText) ? View.GONE : View.VISIBLE);

        // Four fifths of the screen width, e.g. 1080 px gives 864 px; the height wraps the
        // content.
        dialog.getWindow().setLayout(DensityUtil.getScreenWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        sTipDialog = dialog;
        dialog.show();
    }

    public static void dismissDialog() {
        if (sTipDialog != null && sTipDialog.isShowing()) {
            sTipDialog.dismiss();
        }
        sTipDialog = null;
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static void setButton(TextView button, String text, int colorRes, View.OnClickListener click) {
        setText(button, text);
        button.setTextColor(ContextCompat.getColor(button.getContext(), colorRes));
        // With no listener the button closes the dialog. A listener that is given must close the
        // dialog itself if it should close.
        button.setOnClickListener(click != null ? click : v -> dismissDialog());
    }
}
