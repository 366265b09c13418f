// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; asks the app whether to show a template notification.
package com.yy.pushsvc;

public interface IShowTemplate {
    boolean canShowTemplate(String payload);
}
