// Stand-in for the wheel-picker library's WheelPicker, which no registry serves: it keeps the
// labels and the current position and draws the current label, flat, in the selected colour.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

public class WheelPicker extends TextView {

    private List data;
    private int currentItemPosition;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List data) {
        this.data = data;
        setSelectedItemPosition(currentItemPosition);
    }

    public void setSelectedItemTextColor(int color) {
        setTextColor(color);
    }

    public void setCurved(boolean isCurved) {
    }

    public void setSelectedItemPosition(int position) {
        currentItemPosition = position;
        setText(String.valueOf(data.get(position)));
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }
}
