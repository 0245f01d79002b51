/*
 * Base fragment activity that builds two reusable MaterialDialogs and shows them with a given
 * string resource. onCreate calls the subclass's createActivity before initDialog, so during
 * createActivity both dialogs are still null and the show methods do nothing. Both dialogs send
 * their confirm press to the one abstract onPositiveClick, so a subclass that shows both cannot
 * tell from the callback which one was confirmed.
 */
package com.brinevan.project806c.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brinevan.project806c.R;

public abstract class BaseActivity extends FragmentActivity {
    private MaterialDialog promptDialogStyleAlert;
    private MaterialDialog promptDialogStyleChoose;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createActivity();
        initDialog();
    }

    public abstract void createActivity();

    /**
     * The alert offers only a confirm button. The choose dialog adds a cancel button, which has no
     * callback and just closes the dialog because autoDismiss is on.
     */
    public void initDialog() {
        promptDialogStyleAlert = new MaterialDialog.Builder(this)
                .autoDismiss(true)
                .positiveText(R.string.sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onPositiveClick();
                    }
                }).build();
        promptDialogStyleChoose = new MaterialDialog.Builder(this)
                .autoDismiss(true)
                .positiveText(R.string.sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onPositiveClick();
                    }
                })
                .negativeText(R.string.cancel)
                .build();
    }

    public abstract void onPositiveClick();

    /**
     * 显示确认弹窗
     *
     * @param stringRes string资源
     */
    public void showAlertDialog(int stringRes) {
        // While the dialog is already showing, a new call is dropped and the text already on
        // screen stays.
        if (promptDialogStyleAlert != null && !promptDialogStyleAlert.isShowing()) {
            promptDialogStyleAlert.setContent(stringRes);
            promptDialogStyleAlert.show();
        }
    }

    public void showChooseDialog(int stringRes) {
        if (promptDialogStyleChoose != null && !promptDialogStyleChoose.isShowing()) {
            promptDialogStyleChoose.setContent(stringRes);
            promptDialogStyleChoose.show();
        }
    }
}
