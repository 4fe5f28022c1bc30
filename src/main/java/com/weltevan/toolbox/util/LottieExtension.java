/*
 * Removes the update listeners from a LottieAnimationView's internal animator by reflection,
 * reaching it through the view's private drawable field and then that drawable's animator field.
 * Each listed reflection failure is logged through Logger and swallowed, so a missing field or
 * method leaves the listeners in place and the call still returns normally.
 */
package com.weltevan.toolbox.util;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LottieExtension {
    private static final String TAG = "LottieExtension";

    public static void removeAllUpdateListeners(LottieAnimationView view) {
        try {
            Field lottieDrawableField = view.getClass().getDeclaredField("lottieDrawable");

            lottieDrawableField.setAccessible(true);
            Object lottieDrawable = lottieDrawableField.get(view);

            Field lottieValueAnimatorField = lottieDrawable.getClass().getDeclaredField("animator");
            lottieValueAnimatorField.setAccessible(true);
            Object lottieValueAnimator = lottieValueAnimatorField.get(lottieDrawable);

            // The method is looked up on the animator's superclass because getDeclaredMethod
            // searches only the class itself, not members it inherits.
            Method methodRemoveAllListners = lottieValueAnimator.getClass().getSuperclass().getDeclaredMethod("removeAllUpdateListeners");
            methodRemoveAllListners.setAccessible(true);
            methodRemoveAllListners.invoke(lottieValueAnimator);
        } catch (NoSuchFieldException e) {
            Logger.e(TAG, "NoSuchFieldException Error ", e);
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "NoSuchMethodException Error ", e);
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "IllegalAccessException Error ", e);
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "InvocationTargetException Error ", e);
        }
    }
}
