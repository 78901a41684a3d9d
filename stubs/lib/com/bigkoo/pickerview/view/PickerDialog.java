// Replacement for Android-PickerView: the dialog both pickers show, a wheel view and a confirm button.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class PickerDialog extends Dialog {
    final TextView title;
    final Button confirm;

    PickerDialog(Context context, View wheel) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        box.addView(title);
        box.addView(wheel);
        // There is no cancel button here, unlike the library's pickers, which show one beside
        // confirm.
        confirm = new Button(context);
        confirm.setText("确定");
        box.addView(confirm);
        setContentView(box);
        if (getWindow() != null) getWindow().setGravity(Gravity.BOTTOM);
    }
}
