/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's text view with a compound drawable. */
package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BNDrawableTextView extends AppCompatTextView {
    public BNDrawableTextView(Context context, AttributeSet attrs) { super(context, attrs); }
}
