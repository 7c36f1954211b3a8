/*
 * Reverses the parsed course/organization list and feed item list in place, then returns the
 * parent handler's result, so Android screens get both lists in the opposite order from the one
 * the parser built.
 */
package com.melnofen.android.learn.response;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.learn.dashboard.DashboardResponseHandler;

import java.util.Collections;

public class DashboardResponseHandlerAndroid extends DashboardResponseHandler
{
    public DashboardResponseHandlerAndroid(boolean isCourses, BeanFactory factory)
    {
        super(isCourses, factory);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public Object getResult()
    {
        // The lists are reversed in place, so each call to getResult flips their order again.
        Collections.reverse(_courseOrgs);
        Collections.reverse(_feedItems);
        
        return super.getResult();
    }
}
