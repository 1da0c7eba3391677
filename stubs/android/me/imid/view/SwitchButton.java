/*
 * Stand-in for the SwitchButton widget, which no registry serves: a plain two-state switch.
 * CompoundButton already toggles on a click and calls its OnCheckedChangeListener; the layout
 * gives it its text and its on and off colours.
 */
package me.imid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
