/*
 * Compound title bar inflated from view_title_bar, with a left item, a title and two right items
 * exposed as public TextViews. Text setters for the right items also make them visible, and
 * drawable setters make an item visible only for a positive resource id. Nothing here hides an
 * item, so initial visibility comes from the layout. One listener can serve all four items by
 * checking the clicked view.
 */
package com.velrivik.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velrivik.base.R;

/**
 * 通用标题栏：左侧返回、居中标题、右侧两个按钮
 */
public class TitleBar extends ConstraintLayout {
    public TextView tv_left;
    public TextView tv_title;
    public TextView tv_right1;
    public TextView tv_right2;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the inflated views inside this layout, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        tv_left = findViewById(R.id.tv_left);
        tv_title = findViewById(R.id.tv_title);
        tv_right1 = findViewById(R.id.tv_right1);
        tv_right2 = findViewById(R.id.tv_right2);
    }

    /**
     * Replaces any listener set earlier on each of the four views.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        tv_left.setOnClickListener(listener);
        tv_title.setOnClickListener(listener);
        tv_right1.setOnClickListener(listener);
        tv_right2.setOnClickListener(listener);
    }

    public void setTitleText(String text) {
        tv_title.setText(text);
    }

    public void setTitleText(@StringRes int text) {
        // Resolves the id through TextView.setText(int); an invalid id throws
        // Resources.NotFoundException.
        tv_title.setText(text);
    }

    public void setLeftText(String text) {
        tv_left.setText(text);
    }

    public void setRight1Text(String text) {
        // Makes the item visible even for null or empty text.
        showText(tv_right1, text);
    }

    public void setRight1Text(@StringRes int text) {
        showText(tv_right1, getContext().getString(text));
    }

    public void setRight2Text(String text) {
        showText(tv_right2, text);
    }

    public void setRight2TextColor(int color) {
        tv_right2.setTextColor(color);
    }

    /**
     * @param drawable 0或-1 不显示图标
     */
    public void setLeftDrawable(int drawable) {
        // Left item shares setDrawable with the right items, so the same id rules apply.
        setDrawable(tv_left, drawable);
    }

    public void setRight1Drawable(int drawable) {
        setDrawable(tv_right1, drawable);
    }

    public void setRight2Drawable(int drawable) {
        setDrawable(tv_right2, drawable);
    }

    private void showText(TextView tv, String text) {
        tv.setText(text);
        tv.setVisibility(VISIBLE);
    }

    private void setDrawable(TextView tv, int drawable) {
        // Non-positive ids clear the drawable; only the left slot is ever set, so top, right and
        // bottom drawables are always cleared.
        tv.setCompoundDrawablesWithIntrinsicBounds(drawable > 0 ? drawable : 0, 0, 0, 0);
        // Clearing the drawable does not hide the view, so earlier text stays visible.
        if (drawable > 0) {
            tv.setVisibility(VISIBLE);
        }
    }
}
