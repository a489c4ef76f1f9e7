/* Stand-in for the navigation SDK host (not in the tree, not served): a row of text options of which one is checked (the selected child). */
package com.baidu.navisdk.module.vehiclemanager.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BNSettingNewTextRadioGroup extends LinearLayout {
    public interface OnRadioCheckedChangeListener {
        void onCheckedChanged(BNSettingNewTextRadioGroup group, int index);
    }

    private OnRadioCheckedChangeListener listener;
    private int checkedIndex = -1;

    public BNSettingNewTextRadioGroup(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        final int index = getChildCount() - 1;
        child.setOnClickListener(v -> {
            if (index == checkedIndex) return;
            setCheckedIndex(index);
            if (listener != null) listener.onCheckedChanged(this, index);
        });
    }

    public void setOnRadioCheckedChangeListener(OnRadioCheckedChangeListener listener) { this.listener = listener; }


    public void setCheckedIndex(int index) {
        checkedIndex = index;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == index);
    }
}
