/*
 * Empty SlyMessage implementation that carries no fields of its own.
 */
package com.template.edit.resourceselector.resource;

import tv.athena.core.sly.SlyMessage;

public class AxisMarker implements SlyMessage {
}
