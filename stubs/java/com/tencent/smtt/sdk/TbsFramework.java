// Stand-in for Tencent X5 (TBS) SDK's TbsFramework, which the served tbssdk jar lacks: set-up of
// the X5 framework before a core is installed. With no X5 core here there is nothing to set up.
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsFramework {

    public static void setUp(Context context) {
    }
}
