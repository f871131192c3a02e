/*
 * Configuration bean read by DialogUtil.showCommonBottomDialog: a title, text, color and click
 * listener for two action rows, a cancel callback, and whether outside taps close the dialog.
 * Nothing validates the values; the dialog code interprets empty strings and zero colors.
 */
package com.velrivik.base.view;

import android.view.View;

/**
 * 底部弹框配置：标题、一或两个操作项、取消
 */
public class DialogCommonBottomEntity {
    /**
     * Null or empty hides the title row.
     */
    private String title;
    /**
     * Null or empty hides the first row; contentText2 gets no such check, so the second row always
     * shows.
     */
    private String contentText1;
    private String contentText2;
    /**
     * 0 keeps the layout's color; any other value is used as an ARGB color int, not a resource id.
     */
    private int contentColor1;
    private int contentColor2;
    /**
     * Runs on tap without closing the dialog; call DialogUtil.dismissDialog inside it to close.
     */
    private View.OnClickListener contentClick1;
    private View.OnClickListener contentClick2;
    /**
     * Optional; runs after the dialog has been dismissed.
     */
    private View.OnClickListener cancelClick;
    /**
     * Defaults to true; it is public, so it can also be set directly without the setter.
     */
    public boolean canceledOnTouchOutside = true;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getContentText1() { return contentText1; }

    public void setContentText1(String contentText1) { this.contentText1 = contentText1; }

    public int getContentColor1() { return contentColor1; }

    public void setContentColor1(int contentColor1) { this.contentColor1 = contentColor1; }

    public View.OnClickListener getContentClick1() { return contentClick1; }

    public void setContentClick1(View.OnClickListener contentClick1) { this.contentClick1 = contentClick1; }

    public boolean isCanceledOnTouchOutside() { return canceledOnTouchOutside; }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) { this.canceledOnTouchOutside = canceledOnTouchOutside; }

    public String getContentText2() { return contentText2; }

    public void setContentText2(String contentText2) { this.contentText2 = contentText2; }

    public int getContentColor2() { return contentColor2; }

    public void setContentColor2(int contentColor2) { this.contentColor2 = contentColor2; }

    public View.OnClickListener getContentClick2() { return contentClick2; }

    public void setContentClick2(View.OnClickListener contentClick2) { this.contentClick2 = contentClick2; }

    public View.OnClickListener getCancelClick() { return cancelClick; }

    public void setCancelClick(View.OnClickListener cancelClick) { this.cancelClick = cancelClick; }

}
