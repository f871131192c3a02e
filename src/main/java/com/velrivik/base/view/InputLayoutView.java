/*
 * Wraps an EditText inside a TextInputLayout and configures it from XML attributes: hint, colors,
 * size, length limit, IME action and one of several input modes. The constructor reads the
 * attributes into fields, and init then applies them to the inflated child views and wires up
 * listeners. A delete icon clears the text and shows only while the field has focus and holds
 * text. A password icon switches masking on and off. The maximum length is enforced either by a
 * silent LengthFilter or, when the hint mode is on, by truncating the text and showing a toast.
 */
package com.velrivik.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.velrivik.base.R;
import com.velrivik.base.utils.DensityUtil;
import com.velrivik.base.utils.SingleToast;
import com.velrivik.base.utils.TextViewUtils;

import java.lang.reflect.Field;

public class InputLayoutView extends RelativeLayout {
    private String iHint;
    public EditText input;
    private String iText;
    private int iHintColor, iTextColor, maxLength;
    private int imeOptions;
    private float iTextSize;
    private int inputType;
    private TextInputLayout layoutInput;
    private boolean isShow;

    private Drawable deleteBackground, passwordBackground;
    private boolean isMaxLengthHint;
    private ConstraintLayout llInputLayout;

    public InputLayoutView(Context context) {
        this(context, null);
    }

    public InputLayoutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int textCursorDrawable;

    /**
     * Reads every attribute before inflating, because init uses these fields. The text size
     * defaults to 17sp, converted to pixels here and later applied as COMPLEX_UNIT_PX. A
     * non-positive iMaxLength falls back to 150.
     */
    public InputLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputLayoutView);
        inputType = a.getInt(R.styleable.InputLayoutView_inputType, 0);
        iHint = a.getString(R.styleable.InputLayoutView_iHint);
        iText = a.getString(R.styleable.InputLayoutView_iText);
        imeOptions = a.getInt(R.styleable.InputLayoutView_imeOptions, -1);
        iTextSize = a.getDimension(R.styleable.InputLayoutView_iTextSize, DensityUtil.sp2px(context, 17));
        iTextColor = a.getColor(R.styleable.InputLayoutView_iTextColor, getResources().getColor(R.color.color_text_normal));
        iHintColor = a.getColor(R.styleable.InputLayoutView_iHintColor, getResources().getColor(R.color.color_text_hint));
        maxLength = a.getInt(R.styleable.InputLayoutView_iMaxLength, 150);
        isMaxLengthHint = a.getBoolean(R.styleable.InputLayoutView_iMaxLengthHint, false);
        deleteBackground = a.getDrawable(R.styleable.InputLayoutView_deleteBackground);
        passwordBackground = a.getDrawable(R.styleable.InputLayoutView_passwordTogDrawable);
        if (maxLength < 1) {
            maxLength = 150;
        }
        a.recycle();
        // The view is inflated without attaching, configured by init, and only then added as the
        // single child.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_inputlayout, this, false);
        init(view);
        addView(view);
    }


    /**
     * Gets the child views and applies the stored attributes, input mode and IME action, then sets
     * the initial text. It then installs the click, text and focus listeners and finally sets the
     * right padding.
     */
    private void init(View view) {
        input = view.findViewById(R.id.et_input);
        layoutInput = view.findViewById(R.id.layout_input_password);
        llInputLayout = view.findViewById(R.id.input_layout_ll);
        ImageView imgDelete = view.findViewById(R.id.iv_delete);
        ImageView imgPwd = view.findViewById(R.id.iv_password);

        layoutInput.setHint(iHint);
        input.setHintTextColor(iHintColor);
        input.setTextColor(iTextColor);
        // In hint mode no LengthFilter is installed, so overlong input reaches afterTextChanged,
        // which cuts it and shows a toast; otherwise the excess is dropped silently.
        if (!isMaxLengthHint) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {

            }});
        }
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, iTextSize);
        if(deleteBackground!=null){
            imgDelete.setBackground(deleteBackground);
        }
        if(passwordBackground!=null){
            imgPwd.setBackground(passwordBackground);
            imgPwd.setSelected(true);
        }
        if (textCursorDrawable != 0) {
            Field f;
            try {
                f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(input, textCursorDrawable);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

        }

        // Mode 0 (the default) keeps the layout's input type. Modes 1 and 2 both accept numbers
        // only. Mode 3 masks a password, shows the toggle icon and disables long-press. Mode 4
        // restricts characters.
        switch (inputType) {
            case 1:
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 2:
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                imgPwd.setVisibility(VISIBLE);
                input.setLongClickable(false);
                break;
            case 4:
                // Replaces any filters set earlier, so mode 4 always has a LengthFilter, even in
                // hint mode. If any inserted character fails the TextViewUtils check against the
                // symbols "@.&_!$~", the filter returns "" and the whole inserted chunk is
                // rejected. Returning null keeps the input unchanged.
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        //区间截取
                        for (int i = start; i < end; i++) {
                            //当前字符
                            String currentC = Character.toString(source.charAt(i));
                            //开关，为false时过滤字符，为true时不过滤
                            boolean legal = TextViewUtils.checkLegalCharacters(currentC, "@.&_!$~", false);
                            if (!legal) {
                                return "";
                            }
                        }
                        return null;
                    }
                }});
            default:
                break;
        }

        // The attribute defaults to -1, which matches neither case and leaves the IME action as
        // the layout sets it; 0 maps to NEXT and 1 to DONE.
        switch (imeOptions) {
            case 0:
                input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                break;
            case 1:
                input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
            default:
                break;
        }
        input.setText(iText);

        imgDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText("");
            }
        });
        // isShow starts false, meaning the text is masked; each click flips the transformation,
        // the icon's selected state and the flag together.
        imgPwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgPwd.setSelected(false);
                } else {
                    input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgPwd.setSelected(true);
                }
                // Puts the cursor back at the end after the transformation changes.
                input.setSelection(input.length());
                isShow = !isShow;
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the same rule as the focus listener below, so the delete icon is visible
                // only when the field is focused and not empty.
                if (s.length() > 0 && input.hasFocus()) {
                    imgDelete.setVisibility(View.VISIBLE);
                } else {
                    imgDelete.setVisibility(View.INVISIBLE);
                }
                // Example with maxLength 10: pasting 12 characters sets the text to the first 10,
                // puts the cursor at 10 and shows the toast. The setText call fires this watcher
                // again, but the length is then 10, so it does not loop.
                if (isMaxLengthHint && s.length() > maxLength) {
                    input.setText(s.toString()
                            .substring(0, maxLength));
                    input.setSelection(maxLength);
                    SingleToast.show(getContext(), getContext().getString(R.string.common_input_up_limit));
                }
            }
        });
        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (input.getText()
                        .length() > 0 && hasFocus) {
                    imgDelete.setVisibility(View.VISIBLE);
                } else {
                    imgDelete.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Because setPadding is overridden, this pads the EditText, not this layout, keeping the
        // text clear of the icons. Password mode reserves 88dp, twice the 44dp used otherwise,
        // since the toggle icon is shown as well.
        if (inputType == 3) {
            setPadding(0, 0, DensityUtil.dip2px(getContext(), 88), 0);
        } else {
            setPadding(0, 0, DensityUtil.dip2px(getContext(), 44), 0);
        }


    }

    public String getText() {
        return input.getText()
                .toString();
    }

    public void setText(String text) {
        input.setText(text);
    }

    public void setText(int res) {
        input.setText(res);
    }

    public void setHint(String iHint) {
        layoutInput.setHint(iHint);
    }

    /**
     * Takes a value in pixels, matching the unit used in the constructor.
     */
    public void setTextSize(float dimens) {
        iTextSize = dimens;
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens);
    }

    public void setTextColor(int color) {
        iTextColor = color;
        input.setTextColor(color);
    }

    public void setHintTextColor(int color) {
        iHintColor = color;
        input.setHintTextColor(color);
    }

    public EditText getInput() {
        return input;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        input.setPadding(left, top, right, bottom);
    }

    public void setEnable(boolean enable) {
        input.setEnabled(enable);
    }

    public void focus() {
        input.requestFocus();
    }

    /**
     * Replaces each LengthFilter in place and keeps the other filters. If there is no LengthFilter
     * (hint mode outside mode 4), only the field changes, and afterTextChanged reads that field.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        InputFilter[] filters = input.getFilters();
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] instanceof InputFilter.LengthFilter) {
                filters[i] = new InputFilter.LengthFilter(maxLength);
            }
        }
        input.setFilters(filters);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
