/*
 * Empty marker interface; BaseFragment implements it.
 */
package com.template.share.listener;

public interface ShareListener {

}
