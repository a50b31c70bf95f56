/*
 * Callback that receives a single int result via cmdResult.
 */
package com.elvavik.vcareeu.utils;

public interface CmdCallBack {
    public void cmdResult(int value);

}
