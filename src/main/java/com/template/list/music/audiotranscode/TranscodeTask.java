/*
 * Runnable that passes one command string to the given MusicTranscoder's executeCmd, on whichever
 * thread runs the task.
 */
package com.template.list.music.audiotranscode;

class TranscodeTask implements Runnable {
    MusicTranscoder musicTranscoder;
    String cmd;

    public TranscodeTask(MusicTranscoder musicTranscoder, String cmd) {
        this.musicTranscoder = musicTranscoder;
        this.cmd = cmd;
    }

    @Override
    public void run() {
        musicTranscoder.executeCmd(cmd);
    }
}
