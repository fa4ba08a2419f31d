/*
 * Implemented by parts that drop their references when release is called.
 */
package com.valralor.android.listener2;

public interface DismissListener {

    public void release();

}
