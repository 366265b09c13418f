/*
 * Plays a background track built from three clips on a timeline: a head that leads up to the
 * moment editing begins, a loop repeated while editing lasts, and a closing tail. prepare opens
 * the three readers at 44100 Hz stereo and stores their durations. start anchors the head to end
 * at the start time, and stop fixes the loop count and derives the tail start and end time. seek
 * maps a time to a clip and a position within it, and render reads that clip and falls through to
 * the next within one call, sharing segment and loopIndex. prepare must run before seek, render
 * and onStart.
 */
package com.zalsaza.audio;

import com.zalsaza.toolbox.log.Logger;

/**
 * 炫指操作背景音乐播放器
 */
public class FingerMagicAudioPlayer extends AudioStream {
    private CachingAudioFileReader headSource;
    /**
     * Timeline position at which the head clip starts; start sets it so the head ends exactly at
     * the start time, e.g. start(5000) with a head of 3000 gives 2000, and it is negative when the
     * head is longer than the lead-in.
     */
    private long headTimeOffset;
    private long headDuration;
    private String headPath;

    private CachingAudioFileReader loopSource;
    private long loopStartTime;
    private long loopDuration;
    /**
     * Number of loop passes render plays; start sets it to 99, and stop replaces it with the
     * number of passes actually begun.
     */
    private int loopCount;
    private int loopIndex;
    private String loopPath;

    private CachingAudioFileReader tailSource;
    private long tailStartTime;
    private long tailDuration;
    private String tailPath;

    // 0: head, 1: loop, 2: tail, -1: none
    private int segment;

    enum PLAY_STATE {
        PLAY_STATE_WAIT_TO_PLAY,
        PLAY_STATE_PLAYING,
        PLAY_STATE_FINISH
    }
    protected PLAY_STATE playState;
    private boolean editing;
    private long endTime = -1;

    private boolean mUseMagicAudioCache = true;
    public FingerMagicAudioPlayer(int bufSize) {
        super(bufSize);
    }

    public void disableMagicAudioCache() {
        mUseMagicAudioCache = false;
    }

    public int prepare(String[] musicPaths) {
        headPath = musicPaths[0];
        loopPath = musicPaths[1];
        tailPath = musicPaths[2];

        headSource = new CachingAudioFileReader(mUseMagicAudioCache);
        headSource.setOutFormat(44100, 2);
        headDuration = headSource.open(headPath);
        loopStartTime = headDuration;

        loopSource = new CachingAudioFileReader(mUseMagicAudioCache);
        loopSource.setOutFormat(44100, 2);
        loopDuration = loopSource.open(loopPath);

        tailSource = new CachingAudioFileReader(mUseMagicAudioCache);
        tailSource.setOutFormat(44100, 2);
        tailDuration = tailSource.open(tailPath);

        editing = false;
        endTime = -1;
        return 0;
    }

    @Override
    public void release() {
        if (headSource != null) {
            headSource.close();
            headSource = null;
        }
        if (loopSource != null) {
            loopSource.close();
            loopSource = null;
        }
        if (tailSource != null) {
            tailSource.close();
            tailSource = null;
        }
    }

    /**
     * Ignored while already editing; otherwise playback switches straight to the loop clip, and
     * the head is placed to end exactly at timeline.
     */
    public void start(long timeline) {
        if (!editing) {
            headTimeOffset = timeline - headDuration;
            loopStartTime = timeline;
            playState = PLAY_STATE.PLAY_STATE_PLAYING;
            segment = 1;
            loopCount = 99;
            loopIndex = 0;
            editing = true;
            Logger.info("FingerMagicAudioPlayer", "begin edit " + timeline);
        }
    }

    @Override
    public void stop(long timeline) {
        if (editing) {
            // Stopping mid-loop lets the current pass finish, so loopIndex 2 gives loopCount 3;
            // stopping elsewhere leaves no loop passes.
            if (segment == 1) {
                loopCount = loopIndex + 1;
            } else {
                loopCount = 0;
            }
            if (tailDuration > 0) {
                // Example: loopStartTime 2000, loopDuration 1500 and loopCount 3 give
                // tailStartTime 6500, and a tail of 1000 gives endTime 7500; with no tail,
                // playback ends at the stop time.
                tailStartTime = loopStartTime + loopCount * loopDuration;
            } else {
                tailStartTime = timeline;
            }

            endTime = tailStartTime + tailDuration;
            Logger.info("FingerMagicAudioPlayer", " endEdit " + headTimeOffset + " : " + loopStartTime + " : " + tailStartTime + " >> " + endTime);
            editing = false;

            playState = PLAY_STATE.PLAY_STATE_FINISH;
        }
    }

    @Override
    public void seek(long startTime) {
        if (endTime != -1 && startTime > endTime) {
            playState = PLAY_STATE.PLAY_STATE_FINISH;
            return;
        }
        // Default when no range below matches, such as a time before headTimeOffset: render stays
        // silent until the timeline reaches headTimeOffset and then starts the head.
        segment = -1;
        loopIndex = 0;
        playState = PLAY_STATE.PLAY_STATE_WAIT_TO_PLAY;
        headSource.seek(0);
        loopSource.seek(0);
        tailSource.seek(0);
        if (startTime >= headTimeOffset && startTime < loopStartTime) {
            long offset = 0;
            if (headTimeOffset >= 0) {
                offset = startTime - headTimeOffset;
                headSource.seek(offset);
            }
            segment = 0;
            playState = PLAY_STATE.PLAY_STATE_PLAYING;
        } else if (startTime >= loopStartTime && startTime < tailStartTime) {
            long offset = startTime - loopStartTime;
            // Example: loopDuration 1500 and an offset of 4000 give loopIndex 2 and position 1000
            // within the third pass.
            if (loopDuration > 0) {
                loopIndex = (int)(offset / loopDuration);
                offset %= loopDuration;
            }
            loopSource.seek(offset);
            segment = 1;
            playState = PLAY_STATE.PLAY_STATE_PLAYING;
        } else if (startTime >= tailStartTime && startTime < endTime) {
            long offset = startTime - tailStartTime;
            tailSource.seek(offset);
            segment = 2;
            playState = PLAY_STATE.PLAY_STATE_PLAYING;
        }
    }

    @Override
    public boolean isReadyAt(long timeline) {
        return playState == PLAY_STATE.PLAY_STATE_FINISH;
    }

    @Override
    public int render(byte[] buf, int offset, long timeline) {
        int ret = 0;
        try {
            if (playState == PLAY_STATE.PLAY_STATE_FINISH) {
                return 0;
            }
            if (endTime != -1 && timeline >= endTime) {
                playState = PLAY_STATE.PLAY_STATE_FINISH;
                return 0;
            }
            if (playState == PLAY_STATE.PLAY_STATE_WAIT_TO_PLAY) {
                if (timeline < headTimeOffset) {
                    return 0;
                }
                playState = PLAY_STATE.PLAY_STATE_PLAYING;
                segment = 0;
            }

            // The three segment blocks run in sequence, not as else branches, so when one clip
            // runs out the next is read in the same call and the buffer is not left empty at a
            // boundary.
            if (segment == 0) {
                if (headTimeOffset >= 0) {
                    ret = headSource.read(buf, offset);
                } else {
                    ret = -1;
                }
                if (ret <= 0) {
                    if (loopCount > 0) {
                        segment = 1;
                    } else {
                        segment = 2;
                    }
                }
            }

            if (segment == 1) {
                ret = loopSource.read(buf, offset);
                if (ret <= 0) {
                    // Each exhausted pass counts once; while passes remain, the loop rewinds and
                    // refills the buffer in this same call.
                    ++loopIndex;
                    if (loopIndex < loopCount) {
                        loopSource.seek(0);
                        ret = loopSource.read(buf, offset);
                    } else {
                        segment = 2;
                    }
                }
            }

            if (segment == 2) {
                ret = tailSource.read(buf, offset);
                if (ret <= 0) {
                    segment = -1;

                    playState = PLAY_STATE.PLAY_STATE_FINISH;
                    Logger.info("FingerMagicAudioPlayer", " finish play magic audio ");
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, and the call returns whatever ret held, which
            // may be 0.
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public void onStart() {
        headSource.onStart();
        loopSource.onStart();
        tailSource.onStart();
    }
}
