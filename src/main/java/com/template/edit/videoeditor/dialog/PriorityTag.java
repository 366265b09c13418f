/*
 * Pairs a numeric dialog priority with a tag. Ordering looks only at the priority, while equality
 * and hashing use both, so two tags with equal priority compare as 0 yet differ under equals.
 */
package com.template.edit.videoeditor.dialog;

import java.util.Objects;

/**
 * dialog优先级
 *
 */
public class PriorityTag implements Comparable {
    private int mPriority;
    private String taskTag;

    @Override
    public int compareTo(Object o) {
        PriorityTag other = (PriorityTag) o;
        return comparePriority(other);
    }

    public PriorityTag(){

    }
    public PriorityTag(int priority, String tag) {
        this.mPriority = priority;
        this.taskTag = tag;
    }

    public int getPriority(){
        return mPriority;
    }

    /**
     * A higher number sorts after a lower one: 3 against 1 gives 1, and 1 against 3 gives -1.
     */
    public int comparePriority(PriorityTag other) {
        if (this.mPriority > other.getPriority()) {
            return 1;
        } else if (this.mPriority < other.getPriority()) {
            return -1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "taskTag:" + taskTag + "，priority:" + mPriority;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PriorityTag that = (PriorityTag) o;
        // taskTag must be non-null here, which the no-argument constructor does not ensure.
        return mPriority == that.mPriority && taskTag.equals(that.taskTag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPriority, taskTag);
    }
}
