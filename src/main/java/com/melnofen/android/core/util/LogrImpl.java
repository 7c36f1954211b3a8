/*
 * Implements the shared LogrI interface by passing each message, and any throwable, to
 * android.util.Log at the matching level, under one tag fixed when the instance is built.
 */
package com.melnofen.android.core.util;

import android.util.Log;

import com.melnofen.shared.LogrI;

/**
 * Default implementation of Logr on Android.
 */
public class LogrImpl implements LogrI
{
  /**
   * Tag used by every Log call; it is set only in the constructor.
   */
  private String _logtag;
  
  public LogrImpl(String logtag)
  {
    _logtag = logtag;
  }
  
  public void debug(String msg)
  {
    Log.d(_logtag, msg);
  }
  
  @Override
  public void debug(String msg, Throwable t)
  {
    Log.d(_logtag, msg, t);
  }
  
  public void info(String msg)
  {
    Log.i(_logtag, msg);
  }
  
  public void warn(String msg)
  {
    Log.w(_logtag, msg);
  }
  
  public void warn(String msg, Throwable t)
  {
    Log.w(_logtag, msg, t);
  }
  
  public void error(String msg)
  {
    Log.e(_logtag, msg);
  }
  
  public void error(String msg, Throwable t)
  {
    Log.e(_logtag, msg, t);
  }
}
