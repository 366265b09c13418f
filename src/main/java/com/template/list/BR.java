package com.template.list;

/**
 * Binding variable ids of this module's layouts, as the data-binding mapper lists them:
 * 0 is "_all" and 1 is "viewModel".
 */
public class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
