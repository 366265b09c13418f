package com.template.list.edit;

/**
 * Declares no methods, so any class can implement it.
 */
public interface SubmitListener {

}
