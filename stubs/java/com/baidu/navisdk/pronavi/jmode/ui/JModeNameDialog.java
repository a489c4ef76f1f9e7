/* Stand-in for the navigation SDK host (not in the tree, not served): the dialog where the user names the virtual human's form of address ("j_mode_name"). */
package com.baidu.navisdk.pronavi.jmode.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.baidu.navisdk.util.common.SharedPrefsManager;

public class JModeNameDialog extends AlertDialog {
    public JModeNameDialog(Context context) {
        super(context);
        EditText input = new EditText(context);
        input.setText(SharedPrefsManager.getInstance(context).getString("j_mode_name", ""));
        setView(input);
        setButton(BUTTON_POSITIVE, "确定", (d, w) ->
                SharedPrefsManager.getInstance(context).putString("j_mode_name", input.getText().toString().trim()));
    }

    public void setTitleText(String title) { setTitle(title); }
}
