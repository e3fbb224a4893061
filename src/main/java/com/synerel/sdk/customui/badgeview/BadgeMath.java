/*
 * Provides static geometry helpers for the badge: symmetric points around a centre, the distance
 * between two points, a quadrant test, quadrant-based angle adjustment and conversion from radians
 * to degrees.
 */
package com.synerel.sdk.customui.badgeview;

import android.graphics.PointF;

import java.util.List;

public abstract class BadgeMath {

    /**
     * angle is treated as a slope, and atan turns it into an angle. Two points at distance radius
     * are then appended on opposite sides of center. With slope 1.0, atan gives pi/4, so both
     * offsets are about 0.707 * radius. The raw List accepts the PointF values unchecked.
     */
    public static void addSymmetricPoints(PointF center, float radius,
                                          Double angle, List points) {
        // 没有角度时沿水平方向偏移
        float xAdjust = radius;
        float yAdjust = 0.0f;
        if (angle != null) {
            double tempAngle = (float) Math.atan(angle.doubleValue());
            xAdjust = (float) (radius * Math.cos(tempAngle));
            yAdjust = (float) (radius * Math.sin(tempAngle));
        }
        points.add(new PointF(center.x + xAdjust, center.y + yAdjust));
        points.add(new PointF(center.x - xAdjust, center.y - yAdjust));
    }

    /**
     * 计算两点之间的距离
     */
    public static float distance(PointF a, PointF b) {
        return (float) Math.sqrt(Math.pow((double) (a.x - b.x), 2.0D)
                + Math.pow((double) (a.y - b.y), 2.0D));
    }

    //判断点所在的象限，不在任何象限时返回 -1
    public static int quadrant(PointF center, PointF coordinate) {
        if (center.x > coordinate.x) {
            if (center.y > coordinate.y) {
                return 4;
            } else if (center.y < coordinate.y) {
                return 1;
            }
        } else if (center.x < coordinate.x) {
            if (center.y > coordinate.y) {
                return 3;
            } else if (center.y < coordinate.y) {
                return 2;
            }
        }
        return -1;
    }

    /**
     * 调整角度，即根据所在的象限计算该角度的正确值
     * <p>
     * 弧度为负值时先加上 π/2，再加上 (象限 - 1) * π/2
     */
    public static double adjustAngle(double radian, int quadrant) {

        // Example: radian -pi/6 in quadrant 2 becomes pi/3 here, and adding pi/2 gives 5pi/6.
        if (radian < 0) {
            radian = radian + Math.PI / 2;
        }
        return radian +
                (quadrant - 1) * Math.PI / 2;
    }

    /**
     * 这是一个很简单的算术表达式,(弧度 / 2π * 360) 表示弧度所代表的度数
     */
    public static double toDegrees(double angle) {
        // Gives the same result as Math.toDegrees; for example, pi gives 180.
        return (double) ((angle / (Math.PI * 2)) * 360);
    }
}
