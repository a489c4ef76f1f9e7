/* Stand-in for the navigation SDK host (not in the tree, not served): what the settings page hands its rows: its view model and lifecycle. */
package com.baidu.navisdk.module.newguide.settings.callback;

import androidx.lifecycle.LifecycleOwner;

import com.baidu.navisdk.module.newguide.settings.SettingPageViewModel;

public interface SettingsCallback {
    SettingPageViewModel getPageViewModel();
    LifecycleOwner getLifecycleOwner();
}
