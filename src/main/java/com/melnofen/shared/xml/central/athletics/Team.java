package com.melnofen.shared.xml.central.athletics;

import com.melnofen.shared.util.BeanFactory;

/**
 * Class that represents team information as part of the sports module
 */
public class Team {
    public String code;
    public String name;

    /**
     * Each newBean call returns a new Team, and handlers cast it to Team.
     */
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            public Object newBean() {
                return new Team();
            }
        };
    }

    /**
     * Fields that were never set print as null inside the quotes.
     */
    public String toString() {
        return "Team{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
