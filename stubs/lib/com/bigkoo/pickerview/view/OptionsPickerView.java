// Replacement for Android-PickerView's OptionsPickerView: one wheel of options; confirm reports the index.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * One NumberPicker in a dialog; confirm dismisses it and reports its index, always passing 0 for
 * options2 and options3, unlike the library.
 */
public class OptionsPickerView<T> {
    private final NumberPicker wheel;
    private final PickerDialog dialog;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        wheel = new NumberPicker(context);
        dialog = new PickerDialog(context, wheel);
        dialog.confirm.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
        });
    }

    public void setPicker(List<T> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(texts.length - 1, 0));
        if (texts.length > 0) wheel.setDisplayedValues(texts);
    }

    public void show() {
        dialog.show();
    }
}
