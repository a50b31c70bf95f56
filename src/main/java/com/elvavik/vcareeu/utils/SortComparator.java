/*
 * Orders ConfigData entries ascending by a numeric key, so a negative result places the first
 * argument earlier.
 */
package com.elvavik.vcareeu.utils;

import com.elvavik.vcareeu.entity.ConfigData;

import java.util.Comparator;

public class SortComparator implements Comparator {
    public int compare(Object arg0, Object arg1) {

        ConfigData conA = (ConfigData) arg0;
        ConfigData conB = (ConfigData) arg1;

        return getCommondno(conA) - getCommondno(conB);
    }

    /**
     * Ids 41, 31 and 39 get fixed keys before any lookup; otherwise the commondno string is
     * parsed, which throws NumberFormatException if it is not numeric, and a null cmddata counts
     * as 0.
     */
    private int getCommondno(ConfigData conA) {
        if (conA.getId() == 41) {
            return 9;
        } else if (conA.getId() == 31) {
            return 17;
        } else if (conA.getId() == 39) {
            return 25;
        }
        if (conA.getCmddata() != null)
            return Integer.valueOf(conA.getCmddata().getCommondno());
        else
            return 0;
    }

}
