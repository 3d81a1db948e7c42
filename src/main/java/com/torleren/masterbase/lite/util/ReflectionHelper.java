/*
 * Static reflection helpers that load a class by its fully qualified name, look up a method,
 * constructor or field on it and use it, plus lookups of framework resource ids by name in the
 * "android" package. Each reflective helper logs the call, runs the lookup and the use inside one
 * try, and turns any failure into a logged error and a null result, or into nothing for the field
 * setter. A caller therefore cannot tell a failure from a legitimately null value. The resource
 * helpers return 0 when a name is not found, and getInternalString turns such an id back into
 * text.
 */
package com.torleren.masterbase.lite.util;

import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionHelper {
    private static final String TAG = "ReflectionHelper";

    /**
     * Looks the method up with getMethod, so only public methods, inherited ones included, are
     * found, and invokes it with no arguments; pass null as obj for a static method. A void method
     * also returns null, and an exception thrown by the target arrives wrapped in
     * InvocationTargetException, which lands in the last catch.
     */
    public static Object callMethod(Object obj, String className, String methodName){
        Log.d(TAG, " callMethod : "+className+"."+methodName);
        try {
            Class <?> cls = Class.forName(className);
            Method method = cls.getMethod (methodName);
            method.setAccessible(true);
            return method.invoke(obj);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "callDeclaredMethod ClassNotFoundException caught : " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "callDeclaredMethod NoSuchMethodException caught : " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "callDeclaredMethod IllegalAccessException caught : " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "callDeclaredMethod IllegalArgumentException caught : " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "callDeclaredMethod exception caught : " + e.getMessage());
        }
        return null;
    }

    /**
     * argsType must match the declared parameter types exactly: for foo(int) pass new
     * Class[]{int.class} with new Object[]{5}, since Integer.class would not be found, while
     * invoke unboxes the 5. Failures are logged with a full stack trace through LogUtil rather
     * than only the message.
     */
    public static Object callMethod(Object obj, String className, String methodName, Class<?>[] argsType, Object[] argsValue) {
        LogUtil.d(TAG, "callMethod: " + className + "." + methodName);
        try {
            Class<?> cls = Class.forName(className);
            Method method = cls.getMethod(methodName, argsType);
            method.setAccessible(true);
            return method.invoke(obj, argsValue);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
            LogUtil.e(TAG, "callMethod exception caught: " + Log.getStackTraceString(e));
        } catch (Exception e) {
            LogUtil.e(TAG, "callMethod exception: " + Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * getDeclaredMethod finds methods of any visibility but only those declared on className
     * itself, not inherited ones, so a private method of a superclass needs the superclass name;
     * setAccessible is what lets a private method be invoked.
     */
    public static Object callDeclaredMethod(Object obj, String className, String methodName, Class[] argsType, Object[] argsValue){
        Log.d(TAG, " callDeclaredMethod : "+className+"."+methodName);
        try {
            Class <?> cls = Class.forName(className);
            Method method = cls.getDeclaredMethod (methodName, argsType);
            method.setAccessible(true);
            return method.invoke(obj, argsValue);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "callDeclaredMethod ClassNotFoundException caught : " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "callDeclaredMethod NoSuchMethodException caught : " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "callDeclaredMethod IllegalAccessException caught : " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "callDeclaredMethod IllegalArgumentException caught : " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "callDeclaredMethod exception caught : " + e.getMessage());
        }
        return null;
    }

    /**
     * Each getInternal*Id asks the framework-only Resources.getSystem() for a named resource of
     * one type in the "android" package and returns 0 when the name does not exist there;
     * getInternalOplusId looks up the "color" type.
     */
    public static int getInternalArrayId(String str) {
        return Resources.getSystem().getIdentifier(str, "array", "android");
    }

    public static int getInternalBoolId(String str) {
        return Resources.getSystem().getIdentifier(str, "bool", "android");
    }

    public static int getInternalDrawableId(String str) {
        return Resources.getSystem().getIdentifier(str, "drawable", "android");
    }

    public static int getInternalId(String str) {
        return Resources.getSystem().getIdentifier(str, "id", "android");
    }

    public static int getInternalLayout(String str) {
        return Resources.getSystem().getIdentifier(str, "layout", "android");
    }

    public static int getInternalOplusId(String str) {
        return Resources.getSystem().getIdentifier(str, "color", "android");
    }

    public static int getInternalRawId(String str) {
        return Resources.getSystem().getIdentifier(str, "raw", "android");
    }

    /**
     * Resolves a framework string id, normally one from getInternalStringId; an id of 0 from a
     * failed lookup makes getString throw Resources.NotFoundException, which is not caught here.
     */
    public static String getInternalString(int id) {
        return Resources.getSystem().getString(id);
    }

    public static int getInternalStringId(String str) {
        return Resources.getSystem().getIdentifier(str, "string", "android");
    }

    /**
     * Reads a field declared on className itself, of any visibility; obj is ignored for a static
     * field, and a primitive value comes back boxed, such as an int field read as Integer. Null is
     * returned both on failure and when the field holds null.
     */
    public static Object getReflectField(Object obj , String className, String filedName){
        Log.d(TAG, " callDeclaredMethod : "+className+"."+filedName);
        try {
            Class <?> cls = Class.forName(className);
            Field field =  cls.getDeclaredField(filedName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getReflectField ClassNotFoundException caught : " + e.getMessage());
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "getReflectField NoSuchFieldException caught : " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getReflectField IllegalAccessException caught : " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getReflectField IllegalArgumentException caught : " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "getReflectField exception caught : " + e.getMessage());
        }
        return null;
    }

    /**
     * Finds the no-argument constructor declared on the class; any failure, including an exception
     * thrown by the constructor body, is logged and leaves obj at its initial null.
     */
    public static Object newInstance(String className){
        Object obj = null;
        Log.d(TAG, " newInstanceByConstructor : className"+className);
        try {
            Class <?> cls = Class.forName(className);
            Constructor cons = cls.getDeclaredConstructor();
            obj = cons.newInstance();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "newInstanceByConstructor ClassNotFoundException caught : " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "newInstanceByConstructor NoSuchMethodException caught : " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "newInstanceByConstructor IllegalAccessException caught : " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "newInstanceByConstructor IllegalArgumentException caught : " + e.getMessage());
        } catch (InstantiationException e) {
            Log.e(TAG, "newInstanceByConstructor InstantiationException caught : " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "newInstanceByConstructor exception caught : " + e.getMessage());
        }
        return obj;
    }

    /**
     * getConstructor sees only public constructors; argsType must match the parameter types
     * exactly, as in the argument form of callMethod, and argsValue must line up with it one for
     * one.
     */
    public static Object newInstanceByConstructor(String className, Class[] argsType, Object[] argsValue){
        Log.d(TAG, " newInstanceByConstructor : "+className);
        try {
            Class <?> cls = Class.forName(className);
            Constructor cons = cls.getConstructor(argsType);
            cons.setAccessible(true);
            return cons.newInstance(argsValue);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "newInstanceByConstructor ClassNotFoundException caught : " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "newInstanceByConstructor NoSuchMethodException caught : " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "newInstanceByConstructor IllegalAccessException caught : " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "newInstanceByConstructor IllegalArgumentException caught : " + e.getMessage());
        } catch (InstantiationException e) {
            Log.e(TAG, "newInstanceByConstructor InstantiationException caught : " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "newInstanceByConstructor exception caught : " + e.getMessage());
        }
        return null;
    }

    /**
     * Writes value into a field declared on className itself; a primitive field accepts a matching
     * boxed value, such as an Integer for an int. A type mismatch, or a null obj for an instance
     * field, is logged and the write is skipped, and nothing tells the caller whether the write
     * happened.
     */
    public static void setDeclaredField(Object obj , String className, String filedName, Object value){
        LogUtil.d(TAG, " setDeclaredField : set " + className + "." + filedName + " to " + value);
        try {
            Class <?> cls = Class.forName(className);
            Field field =  cls.getDeclaredField(filedName);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "setDeclaredField ClassNotFoundException caught : " + e.getMessage());
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "setDeclaredField NoSuchFieldException caught : " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "setDeclaredField IllegalAccessException caught : " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "setDeclaredField IllegalArgumentException caught : " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "setDeclaredField exception caught : " + e.getMessage());
        }
    }
}
