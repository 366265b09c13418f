/*
 * Declares an empty marker interface: implementing it adds no methods or behavior.
 */
package com.template.push.msgcenter.shortcutbadger.marker;

public interface BadgeMarker {

}
