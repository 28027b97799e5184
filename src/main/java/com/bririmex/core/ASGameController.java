/*
 * Translates Android gamepad and joystick input into engine key and analog calls. Button presses
 * go through onKeyDown and onKeyUp, which map Android codes in sendRawKeyToEngine and queue them
 * on the core view with sendKeyToEngine. Motion events go to onGenericMotionEvent. A change of hat
 * direction becomes a synthetic key up/down pair. Otherwise each mapped axis is filtered and
 * stored in m_currentValues. Stored axes reach ASNativeCore only when sendAnalogValuesToEngine is
 * called, which needs m_hasValues to have been set by a change and clears it afterward.
 */
package com.bririmex.core;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;

public final class ASGameController {

    public static final Companion Companion = new Companion(null);
    /**
     * Slot indices into m_currentValues for each logical axis. They are not final and can be
     * reassigned through the Companion setters, so every use reads these fields rather than
     * literals. Each must stay within 0 to CONTROLLER_COUNT - 1.
     */
    private static int CONTROLLER_RX = 3;
    private static int CONTROLLER_RY = 4;
    private static int CONTROLLER_RZ = 5;
    private static int CONTROLLER_X = 0;
    private static int CONTROLLER_Y = 1;
    private static int CONTROLLER_Z = 2;
    public static final int CONTROLLER_COUNT = 6;
    public static final String TAG = "ASGameController";
    /**
     * Latest filtered value per logical axis, indexed by the CONTROLLER_* slots. Each new reading
     * is compared against it, so only real changes mark m_hasValues.
     */
    private final float[] m_currentValues = new float[CONTROLLER_COUNT];
    /**
     * Set when any slot changes and cleared by sendAnalogValuesToEngine, so sticks that have not
     * moved cause no native call.
     */
    private boolean m_hasValues;
    /**
     * Key codes currently held down. Only presence matters; the stored value is always true.
     */
    private final HashMap<Integer, Boolean> m_keyState = new HashMap<>();
    /**
     * Direction code from getDirectionPressed for the hat currently held, or -1 when none is held.
     */
    private int m_lastDPadDir = -1;

    public ASGameController() {
        for (int i = 0; i < CONTROLLER_COUNT; i++) {
            m_currentValues[i] = 0.0f;
        }
    }

    /**
     * Accepts an event whose source contains all SOURCE_GAMEPAD bits or all SOURCE_JOYSTICK bits.
     * The mask-equals test rejects sources that merely share some bits with those constants.
     */
    private final boolean isGameController(KeyEvent keyEvent) {
        int source = keyEvent.getSource();
        if ((source & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD) {
            return (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
        }
        return true;
    }

    /**
     * Treats a motion event as a hat press first. When the direction differs from m_lastDPadDir,
     * the old direction is released (key up) and the new one pressed (key down). For example,
     * moving from left (5) to up (4) sends up 5 then down 4, and releasing the hat (-1) sends only
     * up 5. Axes are read only when the direction is unchanged, so an event that also changes the
     * hat skips its stick values.
     */
    private final void logJoystickInput(MotionEvent motionEvent) {
        int deviceId = motionEvent.getDeviceId();
        int directionPressed = getDirectionPressed(motionEvent);
        if (this.m_lastDPadDir != directionPressed) {
            if (this.m_lastDPadDir != -1 && directionPressed != this.m_lastDPadDir) {
                sendKeyToEngine(true, this.m_lastDPadDir);
            }
            if (directionPressed != -1) {
                sendKeyToEngine(false, directionPressed);
            }
            this.m_lastDPadDir = directionPressed;
        } else {
            processJoystickInput(deviceId, motionEvent, -1);
        }
    }

    /**
     * A historyPos below 0 reads the current sample; otherwise it reads that historical sample.
     * Axes come from the motion ranges the device reports rather than a fixed list, and ranges
     * whose axis maps below 0 are skipped.
     */
    private final void processJoystickInput(int deviceId, MotionEvent motionEvent, int historyPos) {
        for (InputDevice.MotionRange range : motionEvent.getDevice().getMotionRanges()) {
            int axis = range.getAxis();
            int mapAxis = mapAxis(axis);
            if (mapAxis >= 0) {
                float flat = range.getFlat();
                float axisValue = historyPos < 0 ? motionEvent.getAxisValue(axis) : motionEvent.getHistoricalAxisValue(axis, historyPos);
                // Readings inside the range's flat zone become 0. Outside it, readings under 0.01
                // are also snapped to 0, and the Y and RY slots are negated. Example: AXIS_Y at
                // 0.5 with flat 0.1 stores -0.5, while at 0.05 it stores 0.
                if (!(Math.abs(axisValue) < flat)) {
                    if (Math.abs(axisValue) < 0.01d) {
                        axisValue = 0.0f;
                    } else if (mapAxis == CONTROLLER_Y || mapAxis == CONTROLLER_RY) {
                        axisValue = -axisValue;
                    }
                } else {
                    axisValue = 0.0f;
                }
                try {
                    // Only a changed value sets m_hasValues, so an event repeating the stored
                    // value leaves the pending flag as it was.
                    if (this.m_currentValues[mapAxis] != axisValue) {
                        this.m_currentValues[mapAxis] = axisValue;
                        this.m_hasValues = true;
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns an engine direction code: 5 left, 6 right, 4 up, 3 down, 7 centre (key events only),
     * or -1. The result is -1 unless isDpadDevice accepts the event.
     */
    public final int getDirectionPressed(InputEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (!isDpadDevice(event)) {
            return -1;
        }
        if (event instanceof MotionEvent) {
            MotionEvent motionEvent = (MotionEvent) event;
            float hatX = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X);
            float hatY = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y);
            // Hat values must equal ±1 exactly, and X is tested before Y. So a diagonal of (-1,
            // -1) reports left (5), and partial hat values report -1.
            if (Float.compare(hatX, -1.0f) == 0) {
                return 5;
            }
            if (Float.compare(hatX, 1.0f) == 0) {
                return 6;
            }
            if (Float.compare(hatY, -1.0f) == 0) {
                return 4;
            }
            if (Float.compare(hatY, 1.0f) == 0) {
                return 3;
            }
            return -1;
        }
        if (!(event instanceof KeyEvent)) {
            return -1;
        }
        KeyEvent keyEvent = (KeyEvent) event;
        // DPAD_LEFT skips this block and reaches the final return of 5. The other D-pad keys map
        // to the same codes the hat uses.
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return 6;
            }
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                return 4;
            }
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                return 3;
            }
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                return 7;
            }
            return -1;
        }
        return 5;
    }

    public final boolean getM_hasValues() {
        return this.m_hasValues;
    }

    public final int getM_lastDPadDir() {
        return this.m_lastDPadDir;
    }

    public final boolean isDpadDevice(InputEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        return (event.getSource() & InputDevice.SOURCE_DPAD) != InputDevice.SOURCE_DPAD;
    }

    public final int mapAxis(int axis) {
        switch (axis) {
            case MotionEvent.AXIS_X /*0*/: {
                return CONTROLLER_X;
            }
            case MotionEvent.AXIS_Y /*1*/: {
                return CONTROLLER_Y;
            }
            // AXIS_Z and AXIS_RZ feed the RX and RY slots. Both trigger groups share Z and RZ, so
            // when several of them change in one event, the last range scanned writes the slot.
            case MotionEvent.AXIS_Z /*11*/: {
                return CONTROLLER_RX;
            }
            case MotionEvent.AXIS_RZ /*14*/: {
                return CONTROLLER_RY;
            }
            // Hat axes return -1 without logging; logJoystickInput handles the hat as keys.
            case MotionEvent.AXIS_HAT_X /*15*/:
            case MotionEvent.AXIS_HAT_Y /*16*/:
                return -1;
            case MotionEvent.AXIS_LTRIGGER /*17*/:
            case MotionEvent.AXIS_BRAKE /*23*/: {
                return CONTROLLER_Z;
            }
            case MotionEvent.AXIS_RTRIGGER /*18*/:
            case MotionEvent.AXIS_THROTTLE /*19*/:
            case MotionEvent.AXIS_GAS /*22*/: {
                return CONTROLLER_RZ;
            }
            default: {
                // Any other unmapped axis is logged each time its range is scanned.
                ASCore.log(TAG, "Missing axis mapping for " + axis);
                return -1;
            }
        }
    }

    /**
     * Returns false for non-controller sources so the caller can handle the event elsewhere.
     * Controller motion is always reported as consumed.
     */
    public final boolean onGenericMotionEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (!isGameController(event)) {
            return false;
        }
        logJoystickInput(event);
        return true;
    }

    /**
     * Only the first down event for a key is forwarded. Repeated downs while the key is held are
     * swallowed until onKeyUp removes it. Returns true for every controller key, including
     * unmapped ones.
     */
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (!isGameController(event)) {
            return false;
        }
        if (!this.m_keyState.containsKey(keyCode)) {
            this.m_keyState.put(keyCode, true);
            sendRawKeyToEngine(false, keyCode);
        }
        return true;
    }

    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (!isGameController(event)) {
            return false;
        }
        // The release is forwarded even when no matching down was recorded, so the engine can
        // receive an up without a prior down.
        this.m_keyState.remove(keyCode);
        sendRawKeyToEngine(true, keyCode);
        return true;
    }

    /**
     * Pushes all six slots in X, Y, Z, RX, RY, RZ order in one native call, then clears the flag
     * so repeated calls without new input do nothing.
     */
    public final void sendAnalogValuesToEngine() {
        if (!this.m_hasValues) {
            return;
        }
        ASNativeCore.setControllerValues(m_currentValues[CONTROLLER_X], m_currentValues[CONTROLLER_Y], m_currentValues[CONTROLLER_Z], m_currentValues[CONTROLLER_RX], m_currentValues[CONTROLLER_RY], m_currentValues[CONTROLLER_RZ]);
        this.m_hasValues = false;
    }

    /**
     * isUp selects onKeyUp versus onKeyDown. The key is not delivered immediately: a Runnable is
     * queued on the core view with queueEventAfterInit and runs later. Failures while queueing go
     * to ASCore.sendBug; failures inside the engine call are only logged.
     */
    public final void sendKeyToEngine(final boolean isUp, final int keyCode) {
        try {
            ASCore.core.view().queueEventAfterInit(new Runnable() {
                public final void run() {
                    try {
                        if (isUp) {
                            ASCore.core.onKeyUp(keyCode);
                        } else {
                            ASCore.core.onKeyDown(keyCode);
                        }
                    } catch (Exception unused) {
                        ASCore.log(TAG, "key error");
                    }
                }
            });
        } catch (Exception e) {
            ASCore.sendBug(e);
        }
    }

    /**
     * Maps Android button codes to engine key codes and forwards them. For example, BUTTON_A (96)
     * becomes 10 and BACK (4) becomes 1. START and Y both map to 13. SELECT and any unlisted code
     * give -1 and are logged instead of sent.
     */
    public final void sendRawKeyToEngine(boolean isUp, int keyCode) {
        int engineKey;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_START /*108*/:
                engineKey = 13;
                break;
            case KeyEvent.KEYCODE_BUTTON_SELECT /*109*/:
            default:
                engineKey = -1;
                break;
            case KeyEvent.KEYCODE_BUTTON_X /*99*/:
                engineKey = 12;
                break;
            case KeyEvent.KEYCODE_BUTTON_A /*96*/:
                engineKey = 10;
                break;
            case KeyEvent.KEYCODE_BUTTON_B /*97*/:
                engineKey = 11;
                break;
            case KeyEvent.KEYCODE_BACK /*4*/:
                engineKey = 1;
                break;
            case KeyEvent.KEYCODE_BUTTON_Y /*100*/:
                engineKey = 13;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL /*106*/:
                engineKey = 8;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR /*107*/:
                engineKey = 9;
                break;
            case KeyEvent.KEYCODE_BUTTON_L1 /*102*/:
                engineKey = 14;
                break;
            case KeyEvent.KEYCODE_BUTTON_R1 /*103*/:
                engineKey = 15;
                break;
        }
        if (engineKey != -1) {
            sendKeyToEngine(isUp, engineKey);
            return;
        }
        ASCore.log(TAG, "Missing key mapping for " + keyCode);
    }

    public final void setM_hasValues(boolean hasValues) {
        this.m_hasValues = hasValues;
    }

    /**
     * Setting -1 makes the next hat direction count as a fresh press: logJoystickInput then sends
     * only its key down, with no release first.
     */
    public final void setM_lastDPadDir(int lastDPadDir) {
        this.m_lastDPadDir = lastDPadDir;
    }

    /**
     * Same source test as the KeyEvent overload, applied to motion events.
     */
    private final boolean isGameController(MotionEvent motionEvent) {
        int source = motionEvent.getSource();
        if ((source & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD) {
            return (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
        }
        return true;
    }

    /**
     * Exposes the CONTROLLER_* slot indices through accessors. The setters change shared static
     * fields, which affects every ASGameController instance. Two axes given the same index would
     * write one slot of m_currentValues.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final int getCONTROLLER_RX() {
            return ASGameController.CONTROLLER_RX;
        }

        public final int getCONTROLLER_RY() {
            return ASGameController.CONTROLLER_RY;
        }

        public final int getCONTROLLER_RZ() {
            return ASGameController.CONTROLLER_RZ;
        }

        public final int getCONTROLLER_X() {
            return ASGameController.CONTROLLER_X;
        }

        public final int getCONTROLLER_Y() {
            return ASGameController.CONTROLLER_Y;
        }

        public final int getCONTROLLER_Z() {
            return ASGameController.CONTROLLER_Z;
        }

        public final void setCONTROLLER_RX(int value) {
            ASGameController.CONTROLLER_RX = value;
        }

        public final void setCONTROLLER_RY(int value) {
            ASGameController.CONTROLLER_RY = value;
        }

        public final void setCONTROLLER_RZ(int value) {
            ASGameController.CONTROLLER_RZ = value;
        }

        public final void setCONTROLLER_X(int value) {
            ASGameController.CONTROLLER_X = value;
        }

        public final void setCONTROLLER_Y(int value) {
            ASGameController.CONTROLLER_Y = value;
        }

        public final void setCONTROLLER_Z(int value) {
            ASGameController.CONTROLLER_Z = value;
        }
    }
}
