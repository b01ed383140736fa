/*
 * Writes debug lines to Android's error log with a tag built as "[prefix|name|method]". The method
 * is the name of the method that called the logger, found through a freshly made stack trace. d
 * and v use the synodexSDKa prefix and d2 uses sdkLogic; d and d2 log only while DEBUG is true,
 * while v logs regardless. The middle segment is a String argument as given, or else the caller
 * object's class name, and it is left out when the object is null.
 */
package com.synodex.sdk.a;

import android.util.Log;

/**
 * Log辅助类
 *
 */
public class Logger {
  private static final String TAG = "synodexSDKa";
  /**
   * Public and mutable; setDebug changes it at run time.
   */
  public static boolean DEBUG = true;

  private static final String TAG2 = "sdkLogic";

  public static void setDebug(boolean debug) {
    Logger.DEBUG = debug;
  }

  /**
   * Debug调试打印信息, 通过调用栈获取类名称，方法名称
   * <p>
   * 例：Logger.d(this, "aaaaaaaaaaa ...")
   */
  public static void d(Object obj, Object msg) {
    if (DEBUG) {
      StringBuffer newTag = new StringBuffer("[");
      Exception e = new Exception();
      StackTraceElement stacks[] = e.getStackTrace();
      // Index 0 is this method itself, where the exception was made, so index 1 is the caller
      // whose method name goes into the tag.
      StackTraceElement stack = stacks[1];

      if (obj != null) {
        Class<?> objClass = obj.getClass();
        // 类名简单化(只是针对内部类才做简化)
        String className = objClass.getName();
        // Only names containing "$" are shortened to the part after the last dot, e.g.
        // "com.synodex.sdk.a.IronSourceMediationSDK$1" becomes "IronSourceMediationSDK$1".
        // Top-level classes keep their full name.
        if (className.indexOf("$") > -1) {
          className = className.substring(className.lastIndexOf(".") + 1);
        }

        newTag.append(TAG);
        newTag.append("|");
        // A String argument is used as a literal tag segment, e.g. d("synodexSDKa", …) inside run()
        // gives "[synodexSDKa|synodexSDKa|run]".
        if (obj instanceof String) {
          newTag.append(obj);
          newTag.append("|");
          newTag.append(stack.getMethodName());
          newTag.append("]");
        } else {
          // Example: Logger.d(this, "ready") inside IronSourceMediationSDK's anonymous
          // interstitial listener gives the tag
          // "[synodexSDKa|IronSourceMediationSDK$1|onInterstitialAdReady]".
          newTag.append(className);
          newTag.append("|");
          newTag.append(stack.getMethodName());
          newTag.append("]");
        }

      } else {
        newTag.append(TAG);
        newTag.append("|");
        newTag.append(stack.getMethodName());
        newTag.append("]");
      }

      // Concatenating with "" turns a null message into the text "null"; all three methods write
      // with Log.e.
      Log.e(newTag.toString(), msg + "");
    }
  }

  public static void v(Object obj, Object msg) {
      StringBuffer newTag = new StringBuffer("[");
      Exception e = new Exception();
      StackTraceElement stacks[] = e.getStackTrace();
      StackTraceElement stack = stacks[1];

      if (obj != null) {
        Class<? extends Object> objClass = obj.getClass();
        // Compares class names instead of using instanceof; for a String argument the string
        // itself goes into the tag.
        if (objClass.getName().equals(String.class.getName())) {
          newTag.append(TAG);
          newTag.append("|");
          newTag.append(obj);
          newTag.append("|");
          newTag.append(stack.getMethodName());
          newTag.append("]");

        } else {
          newTag.append(TAG);
          newTag.append("|");
          // getSimpleName is empty for anonymous classes, giving a tag like "[synodexSDKa||run]".
          newTag.append(objClass.getSimpleName());
          newTag.append("|");
          newTag.append(stack.getMethodName());
          newTag.append("]");
        }
      } else {
        newTag.append(TAG);
        newTag.append("|");
        newTag.append(stack.getMethodName());
        newTag.append("]");
      }

      Log.e(newTag.toString(), msg + "");
  }

  /**
   * 给框架其他项目的logic使用
   */
  public static void d2(Object obj, Object msg) {
    // Same tag rules as d, only with the sdkLogic prefix.
    if (DEBUG) {
      StringBuffer newTag = new StringBuffer("[");
      Exception e = new Exception();
      StackTraceElement stacks[] = e.getStackTrace();
      StackTraceElement stack = stacks[1];

      if (obj != null) {
        Class<?> objClass = obj.getClass();
        // 类名简单化(只是针对内部类才做简化)
        String className = objClass.getName();
        if (className.indexOf("$") > -1) {
          className = className.substring(className.lastIndexOf(".") + 1);
        }

        newTag.append(TAG2);
        newTag.append("|");
        if (obj instanceof String) {
          newTag.append(obj);
          newTag.append("|");
          newTag.append(stack.getMethodName());
          newTag.append("]");
        } else {
          newTag.append(className);
          newTag.append("|");
          newTag.append(stack.getMethodName());
          newTag.append("]");
        }

      } else {
        newTag.append(TAG2);
        newTag.append("|");
        newTag.append(stack.getMethodName());
        newTag.append("]");
      }

      Log.e(newTag.toString(), msg + "");
    }
  }


}
