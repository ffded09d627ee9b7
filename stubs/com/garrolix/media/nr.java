// Stands in for the native video renderer: keeps handles and draws nothing.
package com.garrolix.media;

import java.util.concurrent.atomic.AtomicLong;

public final class nr {
    private static final AtomicLong NEXT = new AtomicLong(1);

    private nr() {
    }

    public static long nw() {
        return NEXT.getAndIncrement();
    }

    public static void ii(long h, String vertexShader, String fragmentShader) {
    }

    public static void cv(long h, int width, int height) {
    }

    public static void d(long h) {
    }

    public static void dl(long h) {
    }
}
