/*
 * After inflation, finds every RadioButton beneath it once and routes their check events through
 * one handler. That handler unchecks the previous button by id and records the new one. Buttons
 * added after inflation are not watched.
 */
package com.xw.clear.everymoment.ui.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit in nested rows: checking one unchecks the one checked
 * before, and the listener hears of it. mCheckedId is -1 while none is checked.
 */
public class MultiLineRadioGroup extends LinearLayout {
    public int mCheckedId = -1;
    private OnCheckedChangeListener mListener;
    private boolean mProtect;

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        watch(this);
    }

    private void watch(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(this::onChildChecked);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses into nested groups, so buttons inside row layouts at any depth are found.
            for (int i = 0; i < group.getChildCount(); i++) watch(group.getChildAt(i));
        }
    }

    private void onChildChecked(CompoundButton button, boolean checked) {
        // Unchecks are ignored, and mProtect keeps the handler from reacting to its own
        // setChecked(false) on the old button.
        if (!checked || mProtect) return;
        int id = button.getId();
        // Example: with mCheckedId 5, checking button 7 unchecks 5 under mProtect, then mCheckedId
        // becomes 7 and the listener gets 7; with -1 there is nothing to uncheck.
        if (mCheckedId != -1 && mCheckedId != id) {
            // findViewById searches this group's subtree, so button ids must be unique within it.
            View old = findViewById(mCheckedId);
            if (old instanceof RadioButton) {
                mProtect = true;
                ((RadioButton) old).setChecked(false);
                mProtect = false;
            }
        }
        mCheckedId = id;
        if (mListener != null) mListener.onCheckedChanged(this, id);
    }

    /**
     * Only records the id: no button changes state and the listener is not called, so the id and
     * the buttons agree only if the caller also checks that button.
     */
    public void setMCheckedId(int id) {
        mCheckedId = id;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MultiLineRadioGroup group, int checkedId);
    }
}
