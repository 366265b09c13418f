/*
 * An uninstantiable final class whose private constructor always throws AssertionError.
 */
package com.trello.rxlifecycle2.do_;

/**
 * @hide
 * */
public final class do_ {

  private do_() { throw new AssertionError("No instances."); }
}
