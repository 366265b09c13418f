package com.template.list.edit.event;

/**
 * Posted when a fragment of the edit screen exits.
 */
public class FragmentExitEvent implements tv.athena.core.sly.SlyMessage {

}
