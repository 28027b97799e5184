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
    private static int CONTROLLER_RX = 3;
    private static int CONTROLLER_RY = 4;
    private static int CONTROLLER_RZ = 5;
    private static int CONTROLLER_X = 0;
    private static int CONTROLLER_Y = 1;
    private static int CONTROLLER_Z = 2;
    public static final int CONTROLLER_COUNT = 6;
    public static final String TAG = "ASGameController";
    private final float[] m_currentValues = new float[6];
    private boolean m_hasValues;
    private final HashMap<Integer, Boolean> m_keyState = new HashMap<>();
    private int m_lastDPadDir = -1;

    public ASGameController() {
        for (int i = 0; i < 6; i++) {
            m_currentValues[i] = 0.0f;
        }
    }

    private final boolean isGameController(KeyEvent keyEvent) {
        int source = keyEvent.getSource();
        if ((source & 1025) != 1025) {
            return (source & 16777232) == 16777232;
        }
        return true;
    }

    private final void logJoystickInput(MotionEvent motionEvent) {
        int deviceId = motionEvent.getDeviceId();
        int directionPressed = getDirectionPressed(motionEvent);
        int i = this.m_lastDPadDir;
        if (i != directionPressed) {
            if (i != -1 && directionPressed != i) {
                sendKeyToEngine(true, i);
            }
            if (directionPressed != -1) {
                sendKeyToEngine(false, directionPressed);
            }
            this.m_lastDPadDir = directionPressed;
        } else {
            processJoystickInput(deviceId, motionEvent, -1);
        }
    }

    private final void processJoystickInput(int i, MotionEvent motionEvent, int i2) {
        for (InputDevice.MotionRange range : motionEvent.getDevice().getMotionRanges()) {
            int axis = range.getAxis();
            int mapAxis = mapAxis(axis);
            if (mapAxis >= 0) {
                float flat = range.getFlat();
                float axisValue = i2 < 0 ? motionEvent.getAxisValue(axis) : motionEvent.getHistoricalAxisValue(axis, i2);
                if (!(Math.abs((double) axisValue) < ((double) flat))) {
                    if (Math.abs((double) axisValue) < 0.01d) {
                        axisValue = 0.0f;
                    } else if (mapAxis == CONTROLLER_Y || mapAxis == CONTROLLER_RY) {
                        axisValue = -axisValue;
                    }
                } else {
                    axisValue = 0.0f;
                }
                try {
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

    public final int getDirectionPressed(InputEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        int i = -1;
        if (!isDpadDevice(event)) {
            return -1;
        }
        if (event instanceof MotionEvent) {
            MotionEvent motionEvent = (MotionEvent) event;
            float axisValue = motionEvent.getAxisValue(15);
            float axisValue2 = motionEvent.getAxisValue(16);
            if (Float.compare(axisValue, -1.0f) == 0) {
                return 5;
            }
            if (Float.compare(axisValue, 1.0f) == 0) {
                return 6;
            }
            if (Float.compare(axisValue2, -1.0f) == 0) {
                return 4;
            }
            if (Float.compare(axisValue2, 1.0f) == 0) {
                return 3;
            }
            return i;
        }
        if (!(event instanceof KeyEvent)) {
            return -1;
        }
        KeyEvent keyEvent = (KeyEvent) event;
        if (keyEvent.getKeyCode() != 21) {
            if (keyEvent.getKeyCode() == 22) {
                return 6;
            }
            if (keyEvent.getKeyCode() == 19) {
                return 4;
            }
            if (keyEvent.getKeyCode() == 20) {
                return 3;
            }
            if (keyEvent.getKeyCode() == 23) {
                return 7;
            }
            return i;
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
        return (event.getSource() & 513) != 513;
    }

    public final int mapAxis(int axis) {
        switch (axis) {
            case MotionEvent.AXIS_X /*0*/: {
                return CONTROLLER_X;
            }
            case MotionEvent.AXIS_Y /*1*/: {
                return CONTROLLER_Y;
            }
            case MotionEvent.AXIS_Z /*11*/: {
                return CONTROLLER_RX;
            }
            case MotionEvent.AXIS_RZ /*14*/: {
                return CONTROLLER_RY;
            }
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
                String str = TAG;
                ASCore.log(str, "Missing axis mapping for " + axis);
                return -1;
            }
        }
    }

    public final boolean onGenericMotionEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (!isGameController(event)) {
            return false;
        }
        logJoystickInput(event);
        return true;
    }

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
        this.m_keyState.remove(keyCode);
        sendRawKeyToEngine(true, keyCode);
        return true;
    }

    public final void sendAnalogValuesToEngine() {
        if (!this.m_hasValues) {
            return;
        }
        float[] fArr = this.m_currentValues;
        ASNativeCore.setControllerValues(fArr[CONTROLLER_X], fArr[CONTROLLER_Y], fArr[CONTROLLER_Z], fArr[CONTROLLER_RX], fArr[CONTROLLER_RY], fArr[CONTROLLER_RZ]);
        this.m_hasValues = false;
    }

    public final void sendKeyToEngine(final boolean isUp, final int keyCode) {
        try {
            ASCore.core.view().queueEventAfterInit(new Runnable() {
                public final void run() {
                    try {
                        if (isUp) {
                            com.bririmex.core.ASCore.core.onKeyUp(keyCode);
                        } else {
                            com.bririmex.core.ASCore.core.onKeyDown(keyCode);
                        }
                    } catch (Exception unused) {
                        ASCore.log("ASGameController", "key error");
                    }
                }
            });
        } catch (Exception e) {
            ASCore.sendBug(e);
        }
    }

    public final void sendRawKeyToEngine(boolean z, int i) {
        int i2;
        switch (i) {
            case KeyEvent.KEYCODE_BUTTON_START /*108*/:
                i2 = 13;
                break;
            case KeyEvent.KEYCODE_BUTTON_SELECT /*109*/:
            default:
                i2 = -1;
                break;
            case KeyEvent.KEYCODE_BUTTON_X /*99*/:
                i2 = 12;
                break;
            case KeyEvent.KEYCODE_BUTTON_A /*96*/:
                i2 = 10;
                break;
            case KeyEvent.KEYCODE_BUTTON_B /*97*/:
                i2 = 11;
                break;
            case KeyEvent.KEYCODE_BACK /*4*/:
                i2 = 1;
                break;
            case KeyEvent.KEYCODE_BUTTON_Y /*100*/:
                i2 = 13;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL /*106*/:
                i2 = 8;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR /*107*/:
                i2 = 9;
                break;
            case KeyEvent.KEYCODE_BUTTON_L1 /*102*/:
                i2 = 14;
                break;
            case KeyEvent.KEYCODE_BUTTON_R1 /*103*/:
                i2 = 15;
                break;
        }
        if (i2 != -1) {
            sendKeyToEngine(z, i2);
            return;
        }
        String str = TAG;
        ASCore.log(str, "Missing key mapping for " + i);
    }

    public final void setM_hasValues(boolean z) {
        this.m_hasValues = z;
    }

    public final void setM_lastDPadDir(int i) {
        this.m_lastDPadDir = i;
    }

    private final boolean isGameController(MotionEvent motionEvent) {
        int source = motionEvent.getSource();
        if ((source & 1025) != 1025) {
            return (source & 16777232) == 16777232;
        }
        return true;
    }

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

        public final void setCONTROLLER_RX(int i) {
            ASGameController.CONTROLLER_RX = i;
        }

        public final void setCONTROLLER_RY(int i) {
            ASGameController.CONTROLLER_RY = i;
        }

        public final void setCONTROLLER_RZ(int i) {
            ASGameController.CONTROLLER_RZ = i;
        }

        public final void setCONTROLLER_X(int i) {
            ASGameController.CONTROLLER_X = i;
        }

        public final void setCONTROLLER_Y(int i) {
            ASGameController.CONTROLLER_Y = i;
        }

        public final void setCONTROLLER_Z(int i) {
            ASGameController.CONTROLLER_Z = i;
        }
    }
}
