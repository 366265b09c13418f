/*
 * Abstract subclass of BaseFragment that adds nothing of its own.
 */
package com.template.edit.videoeditor.base.app;

import com.template.edit.videoeditor.base.mvp.BaseFragment;

public abstract class BaseFragmentWrapper extends BaseFragment {

}
