package com.zalsaza.api.common;

/**
 * Kind of a transition between two clips (TransitionConfig.type); the code names no kind yet.
 */
public enum TransitionType {
}
