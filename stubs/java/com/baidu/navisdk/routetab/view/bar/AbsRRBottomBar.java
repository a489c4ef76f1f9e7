/* Stand-in for the navigation SDK host (not in the tree, not served): the bottom bar of the route result page (start-navigation button). */
package com.baidu.navisdk.routetab.view.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public abstract class AbsRRBottomBar extends LinearLayout {
    public static final int BTN_START_NAVI = 1;
    protected BarBtnClickListener listener;
    protected Button startNaviBtn;

    public AbsRRBottomBar(Context context, AttributeSet attrs) { super(context, attrs); }

    public void initBar() {
        removeAllViews();
        startNaviBtn = new Button(getContext());
        startNaviBtn.setText("开始导航");
        startNaviBtn.setOnClickListener(v -> { if (listener != null) listener.onBarBtnClick(BTN_START_NAVI); });
        addView(startNaviBtn);
    }

    public void setBtnClickListener(BarBtnClickListener listener) { this.listener = listener; }

    public interface BarBtnClickListener {
        void onBarBtnClick(int btn);
    }
}
