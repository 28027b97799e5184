/*
 * Bundles an int array with a width, height, source width and source height, all fixed at
 * construction and exposed only through getters. The array is stored and returned by reference, so
 * the creator and every caller of getData share it. The no-argument constructor gives a
 * zero-length array with all sizes 0.
 */
package com.bririmex.core;

import kotlin.jvm.internal.Intrinsics;

public final class ASImageData {
    private int height;
    private int srcHeight;
    private int srcWidth;
    private int width;
    private int[] data;

    public ASImageData(int[] data, int width, int height, int srcWidth, int srcHeight) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.data = data;
        this.width = width;
        this.height = height;
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
    }

    public final int[] getData() {
        return this.data;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getSrcHeight() {
        return this.srcHeight;
    }

    public final int getSrcWidth() {
        return this.srcWidth;
    }

    public final int getWidth() {
        return this.width;
    }

    public ASImageData() {
        this.data = new int[0];
        this.width = 0;
        this.height = 0;
        this.srcWidth = 0;
        this.srcHeight = 0;
    }
}
