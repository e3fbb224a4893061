/*
 * Turns a component's animation JSON into a list of animation objects. parse passes the object
 * through parseAnimations to createAnimations, which checks the alpha, translate, rotate and scale
 * keys in that order and adds one animation for each key present, so the list holds zero to four
 * entries in that order. Each animation takes its own values from its key, then the
 * timing_function, delay and duration of the outer object, so all entries from one call share
 * those three settings.
 */
package com.synerel.lightart.animation;

import util.NumberParser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class AnimationParser {

    /**
     * Parse animations of a component
     *
     * @param json
     * @return list of animations
     */
    public static List parse(JSONObject json) {
        return parseAnimations(json);
    }

    private static List parseAnimations(JSONObject json) {
        return createAnimations(json);
    }

    private static List createAnimations(JSONObject json) {
        List animations = new ArrayList();
        //alpha
        if (json.has("alpha")) {
            LAAlphaAnimation alphaAnimation = new LAAlphaAnimation();
            parseAlpha(alphaAnimation, json.optString("alpha"));
            applyCommonAttributes(alphaAnimation, json);
            animations.add(alphaAnimation);
        }

        // translate, rotate and scale must be nested JSON objects; optJSONObject gives null for a
        // plain value, so such a key is skipped.
        if (json.optJSONObject("translate") != null) {
            LATranslateAnimation translateAnimation = new LATranslateAnimation();
            parseTranslate(translateAnimation, json.optJSONObject("translate"));
            applyCommonAttributes(translateAnimation, json);
            animations.add(translateAnimation);
        }

        if (json.optJSONObject("rotate") != null) {
            LARotateAnimation rotateAnimation = new LARotateAnimation();
            parseRotate(rotateAnimation, json.optJSONObject("rotate"));
            applyCommonAttributes(rotateAnimation, json);
            animations.add(rotateAnimation);
        }

        if (json.optJSONObject("scale") != null) {
            LAScaleAnimation scaleAnimation = new LAScaleAnimation();
            parseScale(scaleAnimation, json.optJSONObject("scale"));
            applyCommonAttributes(scaleAnimation, json);
            animations.add(scaleAnimation);
        }
        return animations;
    }

    private static void applyCommonAttributes(BaseAnimation lightAnimation, JSONObject json) {
        if (lightAnimation != null) {
            // Missing keys give the org.json defaults: an empty timing function and 0 for delay
            // and duration. Example: {"alpha":"0.5","duration":300} yields one alpha animation
            // with duration 300, delay 0 and timing function "".
            lightAnimation.setTimingFunction(json.optString("timing_function"));
            lightAnimation.setDelay(json.optInt("delay"));
            lightAnimation.setDuration(json.optInt("duration"));
        }
    }

    private static void parseAlpha(LAAlphaAnimation alphaAnimation, String attributeValue) {
        // An empty or missing alpha value sets full opacity 1 directly, without calling
        // NumberParser.
        if (!TextUtils.isEmpty(attributeValue)) {
            float v = NumberParser.parseFloat(attributeValue, 1);
            alphaAnimation.setAlpha(v);
        } else {
            alphaAnimation.setAlpha(1);
        }
    }

    private static void parseTranslate(LATranslateAnimation translateAnimation, JSONObject json) {
        // An absent x or y leaves that field at its default 0, so the target offset on that axis
        // is 0.
        if (json.has("x")) {
            translateAnimation.setTranslateX(NumberParser.parseFloat(json.optString("x"), 0));
        }
        if (json.has("y")) {
            translateAnimation.setTranslateY(NumberParser.parseFloat(json.optString("y"), 0));
        }
    }

    private static void parseRotate(LARotateAnimation rotateAnimation, JSONObject json) {
        // An absent axis keeps rotation 0, so that axis's rotation turns from 0 to 0 and has no
        // effect.
        if (json.has("x")) {
            rotateAnimation.setRotateX(NumberParser.parseFloat(json.optString("x"), 0));
        }
        if (json.has("y")) {
            rotateAnimation.setRotateY(NumberParser.parseFloat(json.optString("y"), 0));
        }
        if (json.has("z")) {
            rotateAnimation.setRotateZ(NumberParser.parseFloat(json.optString("z"), 0));
        }
    }

    private static void parseScale(LAScaleAnimation scaleAnimation, JSONObject json) {
        // Here an absent axis is set to 1, the unscaled size, so a scale object with only x leaves
        // the height unchanged.
        if (json.has("x")) {
            scaleAnimation.setScaleX(NumberParser.parseFloat(json.optString("x"), 1));
        } else {
            scaleAnimation.setScaleX(1);
        }
        if (json.has("y")) {
            scaleAnimation.setScaleY(NumberParser.parseFloat(json.optString("y"), 1));
        } else {
            scaleAnimation.setScaleY(1);
        }
    }
}
