/*
 * Action menu with rows for block, report, share, delete and two admin actions, plus a confirm
 * button that slides it out. Callers get the dialog from showBlock, then give each row a listener
 * and a visibility through the paired setters. Those setters reach view fields that findViews
 * fills, so they belong after show. show itself re-decides the two admin rows from the account's
 * admin flag.
 */
package com.ixronix.lucky.app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.common.base.BaseView;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiSystem;
import com.ixronix.lucky.app.ui.dialog.base.BaseDialogWhite;

public class DialogBlock extends BaseDialogWhite {

    private Button confirmButton;
    private View   blockView;
    private View reportView;
    private View  adminView;
    private View adminRecommendView;
    private View shareView;
    private View deleteView;

    /**
     * Protected, so code outside the package and its subclasses obtains instances through
     * showBlock.
     */
    protected DialogBlock(Context context) {
        super(context);
    }

    @Override
    public int contentViewRes() {
        return R.layout.dialog_block;
    }

    @Override
    public void findViews() {
        blockView = findView(R.id.v_block);
        reportView = findView(R.id.v_report);
        adminView = findView(R.id.v_admin);
        adminRecommendView = findView(R.id.v_admin_recommend);
        confirmButton = findView(R.id.button);
        shareView = findView(R.id.tv_share);
        deleteView = findView(R.id.tv_delete);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Only the confirm button gets a default handler. The other rows do nothing until a
        // set*ClickListener call, and nothing here makes their handlers close the dialog.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOut();
            }
        });

    }

    public void setBlockClickListener(View.OnClickListener clickListener) {
        blockView.setOnClickListener(clickListener);
    }

    public void setReportClickListener(View.OnClickListener clickListener) {
        reportView.setOnClickListener(clickListener);
    }
    public void setShareClickListener(View.OnClickListener clickListener) {
        shareView.setOnClickListener(clickListener);
    }
    public void setDeleteClickListener(View.OnClickListener clickListener) {
        deleteView.setOnClickListener(clickListener);
    }

    public void setAdminClickListener(View.OnClickListener clickListener) {
        adminView.setOnClickListener(clickListener);
    }
    public void setAdminRecommendClickListener(View.OnClickListener clickListener) {
        adminRecommendView.setOnClickListener(clickListener);
    }

    @Override
    public void show() {
        super.show();
        // The admin rows are shown only when getIs_admin() returns exactly 1, and any other value
        // hides them. This runs on every show, so it overwrites a setAdminVisibility or
        // setAdminRecommendVisibility call made before show. Such calls must follow show.
        if (ApiSystem.getVersion().getIs_admin() == 1) {
            adminView.setVisibility(View.VISIBLE);
            adminRecommendView.setVisibility(View.VISIBLE);
        } else {
            adminView.setVisibility(View.GONE);
            adminRecommendView.setVisibility(View.GONE);
        }
    }

    /**
     * The int goes straight to View.setVisibility, so it takes View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    public void setBlockVisibility(int v) {
        blockView.setVisibility(v);
    }

    public void setReportVisibility(int v) {
        reportView.setVisibility(v);
    }

    public void setAdminVisibility(int v) {
        adminView.setVisibility(v);
    }

    public void setAdminRecommendVisibility(int v ) {
        adminRecommendView.setVisibility(v);
    }
    public void setShareVisibility(int v) {
        shareView.setVisibility(v);
    }

    public void setDeleteVisibility(int v ){
        deleteView.setVisibility(v);
    }

    public static DialogBlock showBlock(BaseView baseView) {
        DialogBlock dialogBlock = new DialogBlock(baseView.getActivity());
        dialogBlock.show();
        return dialogBlock;
    }
}
