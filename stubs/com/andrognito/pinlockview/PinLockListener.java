/* Stand-in for the pinlockview library (not served by any registry): what a PinLockView reports. */
package com.andrognito.pinlockview;

public interface PinLockListener {
    /** The PIN reached its full length. */
    void onComplete(String pin);

    /** The last digit was deleted. */
    void onEmpty();

    /** A digit was added or deleted and the PIN is not complete. */
    void onPinChange(int pinLength, String intermediatePin);
}
