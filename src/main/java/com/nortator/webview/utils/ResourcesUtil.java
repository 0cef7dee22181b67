/*
 * Finds Android resource ids by name at runtime, within the application's package. init caches the
 * application's Resources and package name in static fields that every lookup shares, so it must
 * run before any getter except getStyle, which calls it itself. Each getter passes a name and a
 * type to Resources.getIdentifier, which returns 0 when nothing matches. getStyleableArray reads
 * an int array from the package's R class by reflection instead.
 */
package com.nortator.webview.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 资源文件加载器
 */
public class ResourcesUtil {
    private static Resources mResources;
    private static String mPackageName;

    public static void init(Context context) {
        // Fills the cache only once; later calls with another context keep the first values.
        if (mPackageName == null || mResources == null) {
            mPackageName = context.getApplicationContext().getPackageName();
            mResources = context.getApplicationContext().getResources();
        }
    }

    /**
     * mResources is null until init runs, so calling this earlier throws NullPointerException.
     */
    public static int getLayout(String layoutName) {
        return mResources.getIdentifier(layoutName, "layout", mPackageName);
    }

    public static int getDrawable(String drawableName) {
        return mResources.getIdentifier(drawableName, "drawable", mPackageName);
    }

    public static int getString(String stringName) {
        return mResources.getIdentifier(stringName, "string", mPackageName);
    }

    public static int getId(String idName) {
        return mResources.getIdentifier(idName, "id", mPackageName);
    }

    public static int getStyle(Context context, String styleName) {
        init(context);
        return mResources.getIdentifier(styleName, "style", mPackageName);
    }

    public static int getArray(String arrayName) {
        return mResources.getIdentifier(arrayName, "array", mPackageName);
    }

    public static int getColor(String colorName) {
        return mResources.getIdentifier(colorName, "color", mPackageName);
    }

    public static int getDimen(String dimenName) {
        return mResources.getIdentifier(dimenName, "dimen", mPackageName);
    }

    public static int getAnim(String animName) {
        return mResources.getIdentifier(animName, "anim", mPackageName);
    }

    public static int getRaw(String rawName) {
        return mResources.getIdentifier(rawName, "raw", mPackageName);
    }

    /**
     * 获取styleable的id
     */
    public static int getStyleable(String styleableName) {
        return mResources.getIdentifier(styleableName, "styleable", mPackageName);
    }

    /**
     * 获取styleable的ids
     */
    public static int[] getStyleableArray(String styleableName) {
        return getResourceIDsByName(styleableName, "styleable", mPackageName);
    }

    private static int[] getResourceIDsByName(String fieldName, String resourceType, String packageName) {
        int[] array = null;
        try {
            String className = packageName + ".R";
            Class<?> cls = Class.forName(className);
            Class<?> desiredClass = null;
            Class<?>[] classes = cls.getClasses();
            for (Class<?> memberClass : classes) {
                // Nested class names take the form "pkg.R$styleable", so splitting on "$" gives
                // ["pkg.R", "styleable"] and name[1] is the resource type.
                String[] name = memberClass.getName().split("\\$");
                if (name.length < 2) {
                    continue;
                }
                if (name[1].equals(resourceType)) {
                    desiredClass = memberClass;
                    break;
                }
            }
            if (desiredClass != null) {
                // The field is static, so the argument to get is ignored.
                array = (int[]) desiredClass.getField(fieldName).get(fieldName);
            }
        } catch (Exception e) {
        }
        // Stays null if the R class, the nested class or the field is missing, or if the lookup
        // throws.
        return array;
    }
}
