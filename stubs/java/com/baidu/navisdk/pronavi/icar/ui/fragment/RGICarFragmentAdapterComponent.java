/* Stand-in for the navigation SDK host (not in the tree, not served): the in-car page fragment that shows a url; made with its arguments for the host to show. */
package com.baidu.navisdk.pronavi.icar.ui.fragment;

import android.os.Bundle;

public class RGICarFragmentAdapterComponent {
    public final Bundle arguments;

    RGICarFragmentAdapterComponent(Bundle arguments) { this.arguments = arguments; }

    public static RGICarFragmentAdapterComponent newInstance(Bundle arguments) { return new RGICarFragmentAdapterComponent(arguments); }
}
