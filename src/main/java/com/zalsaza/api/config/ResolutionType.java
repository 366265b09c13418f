package com.zalsaza.api.config;

/**
 * Output resolutions the encoder config can be set to.
 */
public enum ResolutionType {
    R384X640,
    R540P,
    R540X720,
    R576X1024,
    R720P,
    R720X960,
    R1080P
}
