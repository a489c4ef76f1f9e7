/* Stand-in for the navigation SDK host (not in the tree, not served): the truck route result page's bottom bar, with a challenge-mode button. */
package com.baidu.navisdk.routetab.view.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TruckRRBottomBar extends AbsRRBottomBar {
    public static final int BTN_CHALLENGE_MODE = 2;
    protected Button challengeBtn;

    public TruckRRBottomBar(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public void initBar() {
        super.initBar();
        challengeBtn = new Button(getContext());
        challengeBtn.setText("挑战模式");
        challengeBtn.setOnClickListener(v -> { if (listener != null) listener.onBarBtnClick(BTN_CHALLENGE_MODE); });
        addView(challengeBtn);
    }

    public void setStartChallengeModeBtnContainerVisibility(int visibility) { challengeBtn.setVisibility(visibility); }
}
