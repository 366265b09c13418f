// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; told when a notification image fails to load.
package com.yy.pushsvc;

public interface IImgFailCallback {
}
