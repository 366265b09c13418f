package com.zalsaza.transcode;

/**
 * Stand-in for the engine's transcode task handle (native, no registry serves it): the
 * transcoder holders only create one; it carries no state here.
 */
public class TranscodeTask {
}
