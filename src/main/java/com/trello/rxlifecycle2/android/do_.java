/*
 * Empty final class with no members, in the rxlifecycle2 android package.
 */
package com.trello.rxlifecycle2.android;

public final class do_ {
}
