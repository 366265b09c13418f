// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves:
// the handle a layout gives its header or footer. The tree's headers and footers only receive it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
