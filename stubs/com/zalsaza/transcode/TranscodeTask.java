package com.zalsaza.transcode;

/**
 * Stand-in for the native media engine (no registry serves it): plain Java in place of the GL/codec/native work, so the project's code runs.
 */
public class TranscodeTask {
}
