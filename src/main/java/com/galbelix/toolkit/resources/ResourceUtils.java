package com.galbelix.toolkit.resources;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbelix.toolkit.common.ContextValidator;
import com.galbelix.toolkit.util.Logger;

import java.lang.reflect.Field;

/**
 * The Class ResourceUtils.
 */
public final class ResourceUtils {

    /** The Constant TYPE_ATTR. */
    public static final String TYPE_ATTR = "attr";
    
    /** The Constant TYPE_COLOR. */
    public static final String TYPE_COLOR = "color";
    
    /** The Constant TYPE_DIMEN. */
    public static final String TYPE_DIMEN = "dimen";
    
    /** The Constant TYPE_ID. */
    public static final String TYPE_ID = "id";
    
    /** The Constant TYPE_DRAWABLE. */
    public static final String TYPE_DRAWABLE = "drawable";
    
    /** The Constant TYPE_LAYOUT. */
    public static final String TYPE_LAYOUT = "layout";
    
    /** The Constant TYPE_STRING. */
    public static final String TYPE_STRING = "string";
    
    /** The Constant TYPE_STYLE. */
    public static final String TYPE_STYLE = "style";
    
    /** The Constant TYPE_STYLEABLE. */
    public static final String TYPE_STYLEABLE = "styleable";

    /** The Constant PACKAGE_R_SUFFIX. */
    private static final String PACKAGE_R_SUFFIX = ".R";

    /**
     * Inflates a layout by resource name, without a parent.
     *
     * @param <T>
     *            the generic type
     * @param context
     *            the context
     * @param clazz
     *            the clazz
     * @param name
     *            the resource name of the layout
     * @return the inflated view
     */
    public static <T extends View> T findView(Context context, Class<T> clazz, String name) {
        // With no parent, inflate returns the layout's root view itself.
        return inflateLayout(context, clazz, name, null);
    }

    /**
     * Inflate a layout for view specified and resource name.
     *
     * @param <T>
     *            the generic type
     * @param context
     *            the context
     * @param clazz
     *            the clazz
     * @param layoutName
     *            the resource name of the view's layout
     * @param parent
     *            the parent of the layout
     * @return the found view
     */
    public static <T extends View> T inflateLayout(Context context, Class<T> clazz, String layoutName, ViewGroup parent) {
        
        // With a non-null parent the layout is attached and the parent is returned, not the layout
        // root. The cast is unchecked and clazz only fixes T, so a wrong type fails with
        // ClassCastException at the caller.
        return (T) LayoutInflater.from(context).inflate(getLayoutRes(context, layoutName), parent);
    }

    /**
     * Find the view in specified view a by the resource name.
     *
     * @param <T>
     *            the generic type
     * @param context
     *            the context
     * @param clazz
     *            the clazz
     * @param contentView
     *            the content view that may contain the view to be found
     * @param name
     *            the resource name of the view
     * @return the view found
     */
    public static <T extends View> T findViewIn(Context context, Class<T> clazz, View contentView, String name) {
        // Returns null when contentView holds no view with that id. There is no runtime type check
        // against clazz.
        return (T) contentView.findViewById(getIdRes(context, name));
    }

    /**
     * Gets the dimension pixel size by resource name.
     *
     * @param context
     *            the context
     * @param name
     *            the resource name
     * @return the dimension pixel size
     */
    public static int getDimensionPixelSize(Context context, String name) {
        // A missing name yields id 0, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        return context.getResources().getDimensionPixelSize(getDimenRes(context, name));
    }
    
    /**
     * Gets the resource id of IDs.
     *
     * @param context
     *            the context
     * @param name
     *            the resource name of the ID
     * @return the ID's resource id
     */
    public static int getIdRes(Context context, String name) {
        return getResId(context, TYPE_ID, name);
    }

    /**
     * Gets the resource id of attributions.
     *
     * @param context
     *            the context
     * @param name
     *            the resource name of the attr
     * @return the attribution's resource id
     */
    public static int getAttrRes(Context context, String name) {
        return getResId(context, TYPE_ATTR, name);
    }

    /**
     * Gets the resource id of colors.
     *
     * @param context
     *            the context
     * @param name
     *            the resource name of the color
     * @return the color's resource id
     */
    public static int getColorRes(Context context, String name) {
        return getResId(context, TYPE_COLOR, name);
    }

    /**
     * Gets the resource id of dimensions.
     *
     * @param context
     *            the context
     * @param name
     *            the resource name of the dimen
     * @return the dimensions resource id
     */
    public static int getDimenRes(Context context, String name) {
        return getResId(context, TYPE_DIMEN, name);
    }

    /**
     * Gets the resource id of drawables.
     *
     * @param context
     *            the context
     * @param name
     *            the resource name of the drawable
     * @return the drawable's resource id
     */
    public static int getDrawableRes(Context context, String name) {
        return getResId(context, TYPE_DRAWABLE, name);
    }
    
    /**
     * Gets the resource id of layouts.
     *
     * @param context
     *            the context
     * @param name
     *            the resource name of the layout
     * @return the layout's resource id
     */
    public static int getLayoutRes(Context context, String name) {
        return getResId(context, TYPE_LAYOUT, name);
    }

    /**
     * Gets the value of a string resource.
     *
     * @param context
     *            the context
     * @param name
     *            the resource name of the string
     * @return the string's value
     */
    public static String getStringValue(Context context, String name) {
        // A missing name yields id 0, and getString then throws Resources.NotFoundException.
        return context.getString(getResId(context, TYPE_STRING, name));
    }

    /**
     * Gets the string res.
     *
     * @param context the context
     * @param name the name
     * @return the string res
     */
    public static int getStringRes(Context context, String name) {
        return getResId(context, TYPE_STRING, name);
    }
    
    /**
     * Gets the resource id of styles.
     *
     * @param context
     *            the context
     * @param name
     *            the resource name of the style
     * @return the style's resource id
     */
    public static int getStyleRes(Context context, String name) {
        return getResId(context, TYPE_STYLE, name);
    }
    
    /**
     * Gets the resource id of styleables.
     *
     * @param context
     *            the context
     * @param name
     *            the resource name of the styleable
     * @return the styleable's resource id
     */
    public static int getStyleableRes(Context context, String name) {
        // Works for the int index fields of a styleable. An int[] styleable fails getInt and
        // yields 0; use getResIdArray for those.
        return getResId(context, TYPE_STYLEABLE, name);
    }

    /**
     * Gets the res id.
     *
     * @param context
     *            the context
     * @param resType
     *            the resource type
     * @param name
     *            the resource name
     * @return the res id
     */
    public static int getResId(Context context, String resType, String name) {
        // An invalid context gives 0, the same value as a missing resource. 0 is never a valid
        // Android resource id.
        return !ContextValidator.isValid(context) ? 0
                : getResIdForPackage(context.getPackageName(), resType, name);
    }

    /**
     * Gets the res id for specified package.
     *
     * @param packageName
     *            the name of the package
     * @param resType
     *            the resource type
     * @param name
     *            the resource name
     * @return the res id for package
     */
    public static int getResIdForPackage(String packageName, String resType, String name) {
        return findResInt(packageName, resType, name);
    }

    /**
     * Gets the res id array.
     *
     * @param context
     *            the context
     * @param resType
     *            the resource type
     * @param name
     *            the resource name
     * @return the res id array
     */
    public static int[] getResIdArray(Context context, String resType, String name) {
        // Unlike getResId, there is no context check, so a null context throws here.
        return findResIntArray(context.getPackageName(), resType, name);
    }

    /**
     * Gets the res id array for package.
     *
     * @param packageName
     *            the package name
     * @param resType
     *            the resource type
     * @param name
     *            the resource name
     * @return the res id array for package
     */
    public static int[] getResIdArrayForPackage(String packageName, String resType, String name) {
        return findResIntArray(packageName, resType, name);
    }

    /**
     * Finds resource's int ID.
     *
     * @param packageName
     *            the package name
     * @param resType
     *            the resource type
     * @param name
     *            the resource name
     * @return the resource's int ID.
     */
    private static int findResInt(String packageName, String resType, String name) {
        int res = 0;
        try {
            // Loads the generated R class by name through reflection. For example,
            // "com.example.app" loads "com.example.app.R" and its nested classes such as
            // "com.example.app.R$layout". R and its fields must exist under these names at
            // runtime.
            Class<?>[] rstClazzes = Class.forName(packageName + PACKAGE_R_SUFFIX).getClasses();

            Class<?> rstClazz = null;
            for (Class<?> clazz : rstClazzes) {
                // A nested class name has the form "Outer$inner". "com.example.app.R$drawable"
                // splits to ["com.example.app.R", "drawable"], so index 1 is the resource type.
                String[] inner = clazz.getName().split("\\$");
                // Takes the first nested class whose suffix equals resType. An unknown type leaves
                // rstClazz null.
                if (inner[1].equals(resType)) { // find inner class
                    rstClazz = clazz;
                    break;
                }
            }

            if (rstClazz == null) {
                // An unknown type returns 0 without logging.
                return res;
            } else {
                // getField sees public fields only. A missing name throws NoSuchFieldException,
                // which is caught below and yields 0. The argument to getInt is ignored for a
                // static field.
                Field field = rstClazz.getField(name);
                res = field.getInt(rstClazz);
            }
        } catch (Exception e) {
            // Any failure here, such as a missing R class, a missing field or a non-int field, is
            // logged and returns 0.
            Logger.log(Log.ERROR, "Get resource int failed. Exception: " + e);
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Find specified resource Ints.
     *
     * @param packageName
     *            the package name
     * @param resType
     *            the resource type
     * @param name
     *            the resource name
     * @return the int array resource
     */
    private static int[] findResIntArray(String packageName, String resType, String name) {
        // Any failure gives null, not an empty array.
        int[] res = null;
        try {
            Class<?>[] rstClazzes = Class.forName(packageName + PACKAGE_R_SUFFIX).getClasses();

            Class<?> rstClazz = null;
            for (Class<?> clazz : rstClazzes) {
                String[] inner = clazz.getName().split("\\$");
                // Same "Outer$inner" split as findResInt. An unknown type leaves the result null.
                if (inner[1].equals(resType)) { // find inner class
                    rstClazz = clazz;
                    break;
                }
            }

            if (rstClazz != null) {
                Field field = rstClazz.getField(name);
                // The field must be an int[]. A plain int field fails the cast, which is caught
                // below and returns null.
                res = (int[]) field.get(rstClazz);
            }
        } catch (Exception e) {
            Logger.log(Log.ERROR, "Get resource int array failed. Exception: " + e);
            e.printStackTrace();
        }
        return res;
    }

}
