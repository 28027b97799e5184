/*
 * Declares the bridge from Java to native code: static methods whose bodies live in native
 * libraries. They pass lifecycle, input, drawing, ad, payment and HTTP events to the native core
 * and query its state.
 */
package com.bririmex.core;

public class ASNativeCore {
    static {
        // Runs once, when the class is first used, and loads ASCore before ASApp. If loading
        // throws, the class fails to initialize and none of its native methods can be called.
        System.loadLibrary("ASCore");
        System.loadLibrary("ASApp");
    }

    // forward events to the core framework
    public static native void init(int value, String text);

    public static native void continueApp();

    public static native void destroy();

    public static native void resume();

    public static native void setInterstitialFinished();

    public static native void HTTPRequestResult(int index, String result);

    public static native boolean handleBackKey();

    public static native void keyInput(int keyCode, int keyState);

    public static native void sizeChanged(int w, int h, int x_min, int y_min, int width, int height, int x_max, int y_max);

    public static native void setPositionInput(int id, int state, int x, int y);

    public static native void setImageData(int index, int width, int[] bitmap);

    public static native void rewardedAdCallback(int index, int result, String data, int count);

    public static native void updatePro();

    public static native void setAdVisible(boolean visible);

    public static native void showInAppInterstitial();

    public static native void draw();

    public static native void stop();

    /**
     * Checked by ASGetProDialogAsk to choose between the native interstitial and its own dialog.
     */
    public static native boolean hasInAppInterstitial();

    public static native void setBannerHeight(int height);

    public static native void onSurfaceCreated(int id_banner_ad, int id_rewarded_ad);

    public static native void sensorChanged(float x, float y, float z);

    public static native void setControllerValues(float x, float y, float z, float rx, float ry, float rz);
}
