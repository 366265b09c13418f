package com.template.list.edit.event;

/**
 * Implements for_ and adds no members of its own.
 */
public  class EditPlugin implements tv.athena.core.sly.SlyMessage {

}
