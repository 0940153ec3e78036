// Stand-in for Android-PickerView's OptionsPickerView: one NumberPicker over the items' texts.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * This stub has only one wheel. The library also offers linked second and third wheels through
 * further setPicker overloads, which this stub does not have.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker picker;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        picker = new NumberPicker(o.context);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                if (o.optionsSelectChangeListener != null) o.optionsSelectChangeListener.onOptionsSelectChanged(newVal, 0, 0);
            }
        });
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public void setPicker(List<T> items) {
        String[] texts = new String[Math.max(items.size(), 1)];
        for (int i = 0; i < texts.length; i++) texts[i] = i < items.size() ? String.valueOf(items.get(i)) : "";
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
    }

    public void setSelectOptions(int option1) {
        picker.setValue(option1);
    }

    @Override
    protected void returnData(View v) {
        if (o.optionsSelectListener != null) o.optionsSelectListener.onOptionsSelect(picker.getValue(), 0, 0, v);
    }
}
