package com.zalsaza.transcode;

/**
 * Stand-in for the engine's media pipeline handle (native, no registry serves it): the
 * pipeline holders only create one; it carries no state here.
 */
public class MediaHandler {
}
