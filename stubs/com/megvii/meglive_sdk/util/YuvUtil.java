// Stand-in for the Megvii liveness SDK (not served): rotates an NV21 camera frame clockwise by 0, 90, 180 or 270 degrees.
package com.megvii.meglive_sdk.util;

public class YuvUtil {
    private YuvUtil() {
    }

    public static byte[] rotate(byte[] nv21, int width, int height, int degrees) {
        int turn = ((degrees % 360) + 360) % 360;
        if (nv21 == null || turn == 0) {
            return nv21;
        }
        int frame = width * height;
        byte[] out = new byte[nv21.length];
        boolean swap = turn == 90 || turn == 270;
        int outWidth = swap ? height : width;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] p = target(x, y, width, height, turn);
                out[p[1] * outWidth + p[0]] = nv21[y * width + x];
            }
        }
        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        int outChromaWidth = swap ? chromaHeight : chromaWidth;
        for (int y = 0; y < chromaHeight; y++) {
            for (int x = 0; x < chromaWidth; x++) {
                int[] p = target(x, y, chromaWidth, chromaHeight, turn);
                int from = frame + y * width + x * 2;
                int to = frame + p[1] * outChromaWidth * 2 + p[0] * 2;
                out[to] = nv21[from];
                out[to + 1] = nv21[from + 1];
            }
        }
        return out;
    }

    private static int[] target(int x, int y, int width, int height, int turn) {
        switch (turn) {
            case 90:
                return new int[]{height - 1 - y, x};
            case 180:
                return new int[]{width - 1 - x, height - 1 - y};
            default:
                return new int[]{y, width - 1 - x};
        }
    }
}
