/*
 * Empty FileProvider subclass that inherits all its file-sharing behavior unchanged.
 */
package com.template.feedback;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
