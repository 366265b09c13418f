/*
 * Plays a range of an audio file into a mixer buffer inside a timeline window. WAV files are read
 * directly; other formats are decoded, and the decoded PCM is copied into a temporary cache file.
 * prepare must run first to choose the reader, clamp the range and open the cache, and start then
 * sets the window and rewinds. render pulls bytes through readInternal, which advances currentPos
 * and, at the end of the range, calls finishCache so later passes read the cache instead of
 * decoding. Caching continues only while playback runs contiguously from the range start.
 */
package com.zalsaza.audio;

import com.zalsaza.toolbox.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CachedFileAudioPlayer extends AudioPlayer {
    private long startMs;
    private long stopMs;
    private AudioDataSource decoder;
    private boolean closed;

    private boolean needsCache;
    private boolean caching;
    private boolean cacheComplete;
    private RandomAccessFile cacheFile;
    private String cachePath;

    private long startOffset;
    private long endOffset;
    private long currentPos;
    private long totalLength;
    private boolean loop;
    private boolean stopped;

    public CachedFileAudioPlayer(int bufferSize) {
        super(bufferSize);
    }

    /**
     * Offsets are clamped to the file length: with start 2000, end 0 and a length of 30000,
     * endOffset becomes 30000 and totalLength 28000. If open throws, totalLength keeps its earlier
     * value.
     */
    public void prepare(String path, long start, long end, boolean loop) {
        Logger.info("AudioFilePlayer", "audio prepare path %s", path);
        startOffset = start;
        endOffset = end;
        this.loop = loop;

        closed = false;

        // Only an exact lowercase "wav" extension skips decoding and caching.
        String extName = path.substring(path.lastIndexOf(".") + 1);
        if(extName.equals("wav")) {
            decoder = new WavFileReader();
            needsCache = false;
        } else {
            decoder = new DecodingAudioReader();
            needsCache = true;
        }
        decoder.setOutFormat(44100, 2);

        try {
            totalLength = decoder.open(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(startOffset < 0 || startOffset >= totalLength) {
            startOffset = 0;
        }
        if(endOffset <= 0 || endOffset >= totalLength) {
            endOffset = totalLength;
        }
        if(endOffset != 0) {
            totalLength = endOffset - startOffset;
        }

        currentPos = startOffset;
        if(currentPos != 0) {
            decoder.seek(currentPos);
        }

        if(needsCache) {
            caching = true;
            cacheComplete = false;
            // If the cache file cannot be opened, needsCache is cleared, so every pass decodes.
            cachePath = AudioCacheManager.getInstance().getTempCachePath(path, 0, 0);
            try {
                cacheFile = new RandomAccessFile(cachePath, "rw");
            } catch(Exception e) {
                needsCache = false;
                e.printStackTrace();
            }
        }

        Logger.info("AudioFilePlayer", "prepare %d", totalLength);
    }

    @Override
    public void release() {
        // The temporary cache is closed and deleted, so it lasts only until release.
        decoder.close();
        if(needsCache) {
            try {
                cacheFile.close();
                File cacheFile = new File(cachePath);
                cacheFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void start(long audioPts) {
        caching = true;
        startMs = audioPts;
        // The window ends 600000 ms (ten minutes) after start unless stop sets an earlier end.
        stopMs = startMs + 600000L;
        stopped = false;

        // An invalid position makes seekPosition(0) rewind the decoder or cache and restart caching.
        currentPos = -1;
        seekPosition(0);
    }

    @Override
    public void stop(long audioPts) {
        if (!stopped) {
            stopMs = audioPts;
            stopped = true;

            // The cache is finalized on stop only when currentPos lies within 200 ms of endOffset.
            if(Math.abs(endOffset - currentPos) <= 200) {
                if (needsCache && !cacheComplete && caching) {
                    finishCache();
                }
            }
        }
        Logger.info("AudioFilePlayer", "stop + mStopPlayPositionInMS " + stopMs);
    }

    @Override
    public boolean isReadyAt(long audioPts) {
        if(audioPts >= stopMs) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int render(byte[] pcm, int mixLen, long audioPts) {
        if(closed) {
            return 0;
        }
        int len = 0;
        if(!closed) {
            if(audioPts >= startMs && audioPts < stopMs) {

                len = readInternal(pcm, mixLen);
                if(len <= 0) {
                    if(loop) {
                        seekPosition(0);
                        len = readInternal(pcm, mixLen);
                    } else {
                        stop(audioPts);
                    }
                }
            }
        }

        return len;
    }

    @Override
    public void seek(long audioPts) {
        if(audioPts < startMs) {
            seekPosition(0);
        }
        if(audioPts >= startMs && audioPts < stopMs) {
            long pos = audioPts - startMs;
            if(totalLength>0) {
                pos = pos % totalLength;
            }
            seekPosition(pos);
        }
    }

    private void seekPosition(long pos) {
        // Positions are milliseconds. After finishCache startOffset is 0, so this check still
        // matches the cache-relative currentPos.
        if((startOffset + pos) == currentPos) {
            return;
        }

        Logger.info("AudioFilePlayer", "seek %d >> %d", pos, currentPos);

        if(cacheComplete) {
            // 44100 Hz, stereo, 16 bit: 176400 bytes per second, aligned to 4-byte frames
            long startBytes = (176400L * pos / 1000) / 4 * 4;
            try {
                cacheFile.seek(startBytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
            currentPos = pos;
        } else {
            currentPos = startOffset + pos;
            decoder.seek(currentPos);
            if(needsCache) {
                // The cache must hold the range contiguously from its start, so seeking elsewhere
                // stops caching, and a return to 0 truncates the file and restarts it.
                if(pos != 0) {
                    caching = false;
                } else if(!cacheComplete){
                    caching = true;
                    try {
                        cacheFile.setLength(0);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reads from the cache once it is complete; otherwise reads from the decoder and writes each
     * fresh chunk to the cache. Reaching endOffset forces -1, so render treats it as the end of
     * the range and a pending cache is finalized.
     */
    private int readInternal(byte[] pcm, int mixLen) {
        int len = 0;
        if(cacheComplete) {
            try {
                len = cacheFile.read(pcm, 0, mixLen);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                len = decoder.read(pcm, mixLen);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (currentPos >= endOffset) {
                len = -1;
            }
            if(len > 0) {
                if(needsCache && !cacheComplete && caching) {
                    try {
                        cacheFile.write(pcm, 0, len);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if(needsCache && !cacheComplete && caching) {
                    finishCache();
                }
            }
        }
        if(len>0) {
            // Converts bytes to milliseconds at 176400 bytes per second: 4096 bytes add 4096 *
            // 1000 / 176400 = 23.
            int durationUs = len * 1000 / 176400;
            currentPos += durationUs;
        }
        return len;
    }

    /**
     * Rebases the range onto the cache file, which starts at the old startOffset: start 5000 and
     * end 15000 become 0 and 10000. The file is rewound so the next read starts at its beginning.
     */
    private void finishCache() {
        Logger.info("AudioFilePlayer", "finishCache");
        cacheComplete = true;
        caching = false;

        long offset = endOffset - startOffset;
        startOffset = 0;
        endOffset = startOffset + offset;
        currentPos = 0;
        try {
            cacheFile.seek(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
