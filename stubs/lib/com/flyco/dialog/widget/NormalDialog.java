// Replacement for FlycoDialog's NormalDialog: title, content and two buttons (取消, 确定), each with its
// own listener in the order given to setOnBtnClickL.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {
    private final TextView title;
    private final TextView content;
    private final Button[] buttons = new Button[2];
    private OnBtnClickL[] listeners = new OnBtnClickL[0];

    public NormalDialog(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(30, 30, 30, 30);
        title = new TextView(context);
        title.setText("温馨提示");
        box.addView(title);
        content = new TextView(context);
        content.setGravity(Gravity.CENTER);
        box.addView(content);
        LinearLayout row = new LinearLayout(context);
        String[] names = {"取消", "确定"};
        for (int i = 0; i < 2; i++) {
            final int index = i;
            buttons[i] = new Button(context);
            buttons[i].setText(names[i]);
            buttons[i].setOnClickListener(v -> {
                if (index < listeners.length && listeners[index] != null) listeners[index].onBtnClick();
                else dismiss();
            });
            row.addView(buttons[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        box.addView(row);
        setContentView(box);
    }

    public NormalDialog isTitleShow(boolean show) {
        title.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public NormalDialog title(String text) {
        title.setText(text);
        return this;
    }

    public NormalDialog content(String text) {
        content.setText(text);
        return this;
    }

    /**
     * The style is ignored, so the layout never changes, unlike the library's styles.
     */
    public NormalDialog style(int style) {
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... l) {
        listeners = l;
    }
}
