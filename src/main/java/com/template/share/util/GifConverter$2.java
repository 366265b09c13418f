package com.template.share.util;

/**
 * Runs one command on the given converter. Both fields must be set before run.
 */
class GifConverter$2 implements Runnable{
    GifConverter converter;
    String command;
    @Override
    public void run() {
        converter.executeCmd(command);
    }
}
