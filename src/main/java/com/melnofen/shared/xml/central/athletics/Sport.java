/*
 * A sport with a name, a type and its list of teams, filled by both sport handlers through
 * getFactory.
 */
package com.melnofen.shared.xml.central.athletics;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

public class Sport {
    public String name;

    public String type;
    /**
     * Starts as an empty list, so the handlers can append teams straight away.
     */
    public HappyVector teams = new HappyVector();

    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            public Object newBean()
            {
                return new Sport();
            }
        };
    }

    /**
     * Replaces the team list reference with the one given, rather than adding to the existing
     * list.
     */
    public void setAll(String name, HappyVector teams){
        this.name = name;
        this.teams = teams;
    }

    public String toString(){
        return name;
    }
    public String getSportName() {
        return name;
    }
    public HappyVector getTeams() {
        return teams;
    }
}
