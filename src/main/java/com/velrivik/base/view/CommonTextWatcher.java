/*
 * Implements every TextWatcher callback as a no-op, so a subclass, often anonymous, overrides only
 * the callbacks it needs while the rest do nothing.
 */
package com.velrivik.base.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 空实现的TextWatcher，按需重写
 */
public class CommonTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
