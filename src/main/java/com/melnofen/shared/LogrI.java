package com.melnofen.shared;

/**
 * Interface for the logging service used by {@link Logr}.
 */
public interface LogrI
{
   /**
    * Logr forwards debug, info and warn here only outside release builds, but always forwards
    * error.
    */
   public void debug(String message);

   public void debug(String message, Throwable t);

   public void info(String message);

   public void warn(String message);

   public void warn(String message, Throwable t);

   public void error(String message);

   public void error(String message, Throwable t);
}
