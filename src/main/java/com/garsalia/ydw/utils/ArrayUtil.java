/*
 * Copies a String array into a new ArrayList in the same order; null or empty input gives an empty
 * list, never null.
 */
package com.garsalia.ydw.utils;

import java.util.ArrayList;

public class ArrayUtil {
    public static ArrayList<String> arrayToList(String[] mArrays){
        ArrayList<String> mList = new ArrayList<>();
        if(mArrays != null && mArrays.length > 0){
            for (String s : mArrays){
                mList.add(s);
            }
        }
        return mList;
    }
}
