package com.melnofen.shared.util;

/**
 * Creates new bean instances.
 */
public interface BeanFactory
{
    /**
     * The interface fixes no type, so callers must cast the returned bean.
     */
    public Object newBean();
}
