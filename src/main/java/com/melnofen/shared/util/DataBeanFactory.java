package com.melnofen.shared.util;

/**
 * Creates new bean instances from the given data.
 */
public interface DataBeanFactory {
    /**
     * The interface fixes no type, so callers must cast the returned bean.
     */
    public Object newBean(Object data);
}
