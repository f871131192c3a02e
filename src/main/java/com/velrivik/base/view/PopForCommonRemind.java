/*
 * A confirmation popup with a title, a message and cancel and confirm buttons. The layout is bound
 * once in initView. The content comes from setPopView's parameters together with any button labels
 * and the one-button setting made earlier through the chainable setters. Each button calls the
 * matching listener method, if there is a listener, and then dismisses the popup.
 */
package com.velrivik.base.view;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrivik.base.R;

/**
 * 公共提醒弹窗
 */
public class PopForCommonRemind extends BasePopWindow {

    private ViewHolder holder;
    /**
     * Empty strings mean the layout's own button labels are kept.
     */
    private String cancelText = "",sureText = "";
    /**
     * Once set, this is never cleared, so a reused instance keeps showing a single button.
     */
    private boolean onOneOperationBtn = false;


    public PopForCommonRemind(Activity activity) {
        super(activity);
    }

    @Override
    protected int getPopLayout() {
        return R.layout.pop_for_common_remind;
    }

    @Override
    protected void initView(View contentView) {
        // The holder is created only once, and setPopView depends on it already existing.
        if (holder == null) {
            holder = new ViewHolder(contentView);
        }
        setPopWidth(LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected <D> void setPopView(final OperationPopListener listener, D... param) {
        try {
            String title = (String) param[0];
            holder.tvPopTitleForCommonRemind.setText(title);
            if (param[1] instanceof SpannableString) {
                SpannableString remind = (SpannableString) param[1];
                holder.tvRemindForCommonRemind.setText(remind);
                //点击文本生效
                holder.tvRemindForCommonRemind.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                String remind = (String) param[1];
                holder.tvRemindForCommonRemind.setText(remind);
            }
            if (!TextUtils.isEmpty(cancelText)) {
                holder.tvCancelBtnForCommonRemind.setText(cancelText);
            }
            if (!TextUtils.isEmpty(sureText)) {
                holder.tvSureBtnForCommonRemind.setText(sureText);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // In one-button mode the cancel button and its divider are removed from layout (GONE),
        // leaving only the confirm button.
        if (onOneOperationBtn) {
            holder.tvCancelBtnForCommonRemind.setVisibility(View.GONE);
            holder.vOperationDivider.setVisibility(View.GONE);
        }

        holder.tvCancelBtnForCommonRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismissPop();
            }
        });

        holder.tvSureBtnForCommonRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSure();
                }
                dismissPop();
            }
        });
    }

    /**
     * 设置取消按钮内容
     */
    public PopForCommonRemind setCancelText(String cancelText){
        this.cancelText = cancelText;
        return this;
    }

    /**
     * 设置确定按钮内容
     */
    public PopForCommonRemind setSureText(String sureText){
        this.sureText = sureText;
        return this;
    }

    /**
     * 设置单一按钮
     */
    public PopForCommonRemind setOneOperationBtn(){
        onOneOperationBtn = true;
        return this;
    }

    /**
     * dismiss this popwindow
     */
    public void dismissPopWindow(){
        dismissPop();
    }

    private class ViewHolder {
        TextView tvPopTitleForCommonRemind;
        TextView tvRemindForCommonRemind;
        TextView tvCancelBtnForCommonRemind;
        View vOperationDivider;
        TextView tvSureBtnForCommonRemind;

        ViewHolder(View view) {
            tvPopTitleForCommonRemind = view.findViewById(R.id.tv_pop_title_for_common_remind);
            tvRemindForCommonRemind = view.findViewById(R.id.tv_remind_for_common_remind);
            tvCancelBtnForCommonRemind = view.findViewById(R.id.tv_cancel_btn_for_common_remind);
            vOperationDivider = view.findViewById(R.id.v_btn_divider_for_common_remind);
            tvSureBtnForCommonRemind = view.findViewById(R.id.tv_sure_btn_for_common_remind);
        }
    }
}
