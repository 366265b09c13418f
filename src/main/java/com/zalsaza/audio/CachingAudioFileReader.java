/*
 * Supplies PCM for a file in a fixed output format, reusing a WAV cache of the decode when one
 * exists and building one otherwise. open chooses between the cached WAV and the decoder, and
 * readSource forwards reads and copies them into a temporary WavFileWriter. When the decoder runs
 * out, writeCache commits the temporary file and swaps the decoder for a reader of the cache. Only
 * a pass that starts at position 0 builds the cache, so resetConverter turns writing on or off
 * according to the seek target.
 */
package com.zalsaza.audio;

import android.text.TextUtils;

import com.zalsaza.toolbox.log.Logger;

import java.io.File;

public class CachingAudioFileReader extends AudioDataSource {


    AudioDataSource decoder;
    String cachePath;
    String cacheWritePath;
    WavFileWriter cacheWriter;
    long duration;

    boolean writingCache;
    boolean usingCache;
    private boolean mUseMagicAudioCache;

    /**
     * When useMagicAudioCache is false, open deletes any cache for the file first, so every open
     * decodes the source.
     */
    public CachingAudioFileReader(boolean useMagicAudioCache) {
        mUseMagicAudioCache = useMagicAudioCache;
    }

    @Override
    public long open(String path) {
        // A null cache path makes open report a zero duration without opening anything.
        cachePath = AudioCacheManager.getInstance().getCachePath(path, getOutSampleRate(), getOutChannels());
        if(cachePath == null) {
            return 0;
        }
        if (!mUseMagicAudioCache) {
            deleteCacheFile();
        }
        try {
            File cacheFile = new File(cachePath);
            if(!cacheFile.exists()) {
                decoder = new DecodingAudioReader();
                decoder.setOutFormat(getOutSampleRate(), getOutChannels());
                duration = decoder.open(path);

                cacheWritePath = AudioCacheManager.getInstance().getTempCachePath(path, getOutSampleRate(), getOutChannels());
               
                cacheWriter = new WavFileWriter();
                cacheWriter.open(cacheWritePath, decoder.getOutSampleRate(), decoder.getOutChannels());

                writingCache = true;
                usingCache = false;
                Logger.info("FingerMagicAudioFileReader", " use orig file " + path);
            } else {
                decoder = new WavFileReader();
                decoder.setOutFormat(getOutSampleRate(), getOutChannels());
                duration = decoder.open(cachePath);
                // A cache file that reports zero duration falls back to decoding the source, and
                // no new cache is written.
                if(duration == 0) {
                    decoder.close();
                    decoder = null;
                    decoder = new DecodingAudioReader();
                    decoder.setOutFormat(getOutSampleRate(), getOutChannels());
                    duration = decoder.open(path);
                }
                writingCache = false;
                usingCache = true;
                Logger.info("FingerMagicAudioFileReader", " use cache file " + cachePath);
            }
            // A non-positive duration closes the reader, which also deletes the temporary cache
            // file.
            if (duration <= 0) {
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    @Override
    public int getInSampleRate()  {
        if(decoder != null) {
            try {
                return decoder.getInSampleRate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public int getInChannels()  {
        if(decoder != null) {
            try {
                return decoder.getInChannels();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void close() {
        super.close();
        if(decoder != null) {
            decoder.close();
            decoder = null;
        }
        if(cacheWriter != null) {
            cacheWriter.close();
            cacheWriter = null;
        }
        if(cacheWritePath != null) {
            File file = new File(cacheWritePath);
            file.delete();
        }
    }

    @Override
    protected int readSource(byte[] buffer, int offset) {

        int len = -1;
        if(decoder != null) {
            try {
                len = decoder.read(buffer, offset);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(writingCache) {
                writeCache(buffer, len);
            }
        }
        return len;
    }

    /**
     * At the end of the stream the cache is kept only if its length is within 500 ms of the
     * decoded duration: 180000 against 179700 differs by 300, so the cache is committed and reads
     * switch to it. Otherwise the written data is discarded and writing stops for this pass.
     */
    private void writeCache(byte[] buffer, int len) {
        if(len > 0) {
            if(writingCache && cacheWriter != null) {
                cacheWriter.write(buffer, 0, len);
            }
        } else {
            if(writingCache && cacheWriter != null) {
                long cacheDur = cacheWriter.getDurationMs();
                if(Math.abs(duration-cacheDur) < 500) {
                    writingCache = false;
                    cacheWriter.close();
                    cacheWriter = null;
                    AudioCacheManager.getInstance().commitCache(cacheWritePath);
                    switchToCache(cachePath);
                } else {
                    writingCache = false;
                    cacheWriter.resetData();
                }
            }

        }
    }

    @Override
    protected void resetConverter(long startPos) {
        try {
            super.resetConverter(startPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(decoder != null) {
            decoder.seek(startPos);
        }
        if(startPos == 0) {
            if(usingCache == false) {
                if(switchToCache(cachePath)) {
                    //switch to using cache
                } else {
                    writingCache = true;
                    if(cacheWriter != null) {
                        cacheWriter.resetData();
                    }
                }
            }
        } else {
            writingCache = false;
        }
    }

    /**
     * Replaces the current reader only when the cache opens with a nonzero duration and a reader
     * is already open. Otherwise the caller keeps its reader and gets false.
     */
    private boolean switchToCache(String cachePath) {
        if(!TextUtils.isEmpty(cachePath) && new File(cachePath).exists()) {
            AudioDataSource decoder2 = new WavFileReader();
            long dur = 0;
            try {
                dur = decoder2.open(cachePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(dur == 0) {
                decoder2.close();
            } else {
                if(decoder != null) {
                    decoder.close();
                    usingCache = true;
                    writingCache = false;
                    decoder = decoder2;
                    return true;
                }
            }
        }
        return false;
    }

    public void deleteCacheFile(){
        if (cachePath != null){
            try {
                File localFile = new File(cachePath);
                localFile.delete(); 
            }
            catch(Exception e) {
                Logger.error("FingerMagicAudioFileReader","delete file error");
            }

        }
    }
}
