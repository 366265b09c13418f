/*
 * Receives an experiment's value string together with a state code.
 */
package com.yy.abtest;

public abstract interface ValueCallback2 {
    public abstract void onValueResult(String value, int state);
}
