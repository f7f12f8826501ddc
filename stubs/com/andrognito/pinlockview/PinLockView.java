/* Stand-in for the pinlockview library (not served by any registry): a keypad of digit keys 0-9 and a
 * delete key that takes a PIN of a fixed length (4) and reports it to a PinLockListener. Each key is a
 * Button tagged with its digit ("0".."9") or "delete", so it can be found with findViewWithTag and clicked. */
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class PinLockView extends LinearLayout {
    static final int DEFAULT_PIN_LENGTH = 4;
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", null, "0", "delete"};

    /**
     * The PIN length is fixed at 4 here, unlike the library, which lets it be set through an
     * attribute or setPinLength.
     */
    private final int pinLength = DEFAULT_PIN_LENGTH;
    private final StringBuilder pin = new StringBuilder();
    private PinLockListener pinLockListener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            View key;
            if (KEYS[i] == null) {
                key = new View(context);
            } else {
                Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
                button.setText("delete".equals(KEYS[i]) ? "\u232B" : KEYS[i]);
                button.setContentDescription(KEYS[i]);
                button.setTag(KEYS[i]);
                button.setOnClickListener(v -> press((String) v.getTag()));
                key = button;
            }
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private void press(String key) {
        if ("delete".equals(key)) {
            if (pin.length() == 0) return;
            pin.setLength(pin.length() - 1);
        } else {
            if (pin.length() >= pinLength) return;
            pin.append(key);
        }
        if (indicatorDots != null) indicatorDots.updateDot(pin.length());
        if (pinLockListener == null) return;
        if (pin.length() == pinLength) {
            pinLockListener.onComplete(pin.toString());
        } else if (pin.length() == 0) {
            pinLockListener.onEmpty();
        } else {
            pinLockListener.onPinChange(pin.length(), pin.toString());
        }
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        indicatorDots = dots;
        dots.setPinLength(pinLength);
        dots.updateDot(pin.length());
    }

    public PinLockListener getPinLockListener() {
        return pinLockListener;
    }

    public void setPinLockListener(PinLockListener listener) {
        pinLockListener = listener;
    }

    /** Sets the colour of the keys' labels. */
    public void setTextColor(int color) {
        for (int r = 0; r < getChildCount(); r++) {
            LinearLayout row = (LinearLayout) getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                if (row.getChildAt(k) instanceof Button) ((Button) row.getChildAt(k)).setTextColor(color);
            }
        }
    }

    /** Clears the entered digits and the indicator dots. */
    public void resetPinLockView() {
        pin.setLength(0);
        if (indicatorDots != null) indicatorDots.updateDot(0);
    }
}
