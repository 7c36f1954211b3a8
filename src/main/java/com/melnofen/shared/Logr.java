/*
 * Sends log calls from static methods to one shared LogrI held in a static field, so callers need
 * no logger instance. Until setLogr supplies a logger, or after it is given null, every call
 * returns without output. setIsReleaseBuild(true) silences debug, info and warn, but error is
 * never filtered. Both settings are plain static fields that all threads share without
 * synchronization.
 */
package com.melnofen.shared;

/**
 * Static wrapper around the configured logging service.
 * Debug, info and warn messages are suppressed in release builds.
 */
public class Logr
{
   private static LogrI _logr = null;
   /**
    * Starts as false, so debug, info and warn are passed through until a release build is
    * declared.
    */
   private static boolean _isReleaseBuild = false;

   public static void setLogr(LogrI logr) {
      _logr = logr;
   }

   private static LogrI getLogr() { return _logr; }

   public static boolean isLogrSet() {
      return (_logr != null);
   }

   public static void setIsReleaseBuild(boolean isRelease) {
      _isReleaseBuild = isRelease;
   }

   public static void debug(String message)
   {
      if (!_isReleaseBuild) {
         LogrI logr = getLogr();
         if (logr != null) {
            logr.debug(message);
         }
      }
   }

   public static void debug(String message, Throwable t)
   {
      if (!_isReleaseBuild) {
         LogrI logr = getLogr();
         if (logr != null) {
            logr.debug(message, t);
         }
      }
   }

   public static void info(String message)
   {
      if (!_isReleaseBuild) {
         LogrI logr = getLogr();
         if (logr != null) {
            logr.info(message);
         }
      }
   }

   public static void warn(String message)
   {
      if (!_isReleaseBuild) {
         LogrI logr = getLogr();
         if (logr != null) {
            logr.warn(message);
         }
      }
   }

   public static void warn(String message, Throwable t)
   {
      if (!_isReleaseBuild) {
         LogrI logr = getLogr();
         if (logr != null) {
            logr.warn(message, t);
         }
      }
   }

   public static void error(String message)
   {
      // There is no release-build check here, so errors reach the logger in every build.
      LogrI logr = getLogr();
      if (logr != null) {
         logr.error(message);
      }
   }

   public static void error(String message, Throwable t)
   {
      LogrI logr = getLogr();
      if (logr != null) {
         logr.error(message, t);
      }
   }

}
