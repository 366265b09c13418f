/*
 * Pulls audio bytes from a subclass-supplied source and, when the source's sample rate or channel
 * count differs from the requested output format, passes them through an AudioConverter.
 * Subclasses open the input, report its format and fill raw bytes in readSource; callers set the
 * output format, then call read repeatedly. The first read fixes the format and builds the
 * converter if one is needed, and a seek only raises a flag that the next read acts on by
 * reinitialising the converter.
 */
package com.zalsaza.audio;

import java.util.Arrays;

public abstract class AudioDataSource {

    private int outSampleRate;
    private int outChannels;

    private boolean prepared;

    private AudioConverter converter;
    private static int bufferSize = 10;
    private byte[] convertBuffer;

    private boolean seekPending = false;
    private long seekPosition = 0;

    /**
     * Takes effect only before the first read; a zero for either value makes it follow the input
     * format.
     */
    public void setOutFormat(int sampleRate, int channels){
        outChannels = channels;
        outSampleRate = sampleRate;
    }

    public int getOutSampleRate(){ return outSampleRate; }

    public int getOutChannels(){ return outChannels; }

    public abstract long open(String path) throws Exception;

    /**
     * Told when playback starts; a source that prepares ahead overrides it.
     */
    public void onStart() {
    }

    public void close(){
        if(converter != null){
            converter.release();
            converter = null;
        }
    }

    /**
     * Nothing is reset here; the next read reinitialises the converter before reading.
     */
    public void seek(long position){
        seekPending = true;
        seekPosition = position;
    }

    protected void resetConverter(long position) throws Exception {
        //FIXME: need remember current pos
        if(converter != null){
            int sampleRate = getInSampleRate();
            int channels = getInChannels();

            converter.release();
            converter.init(sampleRate, channels, outSampleRate, outChannels);
        }
    }

    protected abstract int readSource(byte[] bytes, int size) throws Exception;

    public int read(byte[] bytes, int size) throws Exception {
        prepareConverter();

        if(seekPending){
            resetConverter(seekPosition);
            seekPending = false;
        }

        if(converter != null){
            long sampleRate = getInSampleRate();
            long channels = getInChannels();

            // number of source bytes needed to produce size output bytes
            int convertSize = (int) ((size * sampleRate * channels) / (outChannels * outSampleRate));

            if(convertBuffer == null || convertBuffer.length < convertSize){
                convertBuffer = new byte[convertSize];
            }

            int readSize = readSource(convertBuffer, convertSize);
            if(readSize <= 0){
                return -1;
            }else if(readSize != convertSize){
                Arrays.fill(convertBuffer, readSize, convertSize, (byte) 0);
            }

            int outSize = converter.convert(convertBuffer, convertSize, bytes, size);
            return outSize;
        }else {
            int result = readSource(bytes, size);
            return result;
        }
    }

    public abstract int getInSampleRate() throws Exception;

    public abstract int getInChannels() throws Exception;

    private void prepareConverter() throws Exception {
        if(!prepared){
            int sampleRate = getInSampleRate();
            int channels = getInChannels();

            if(outChannels == 0){
                outChannels = channels;
            }

            if(outSampleRate == 0){
                outSampleRate = sampleRate;
            }

            if(converter != null){
                converter.release();
                converter = null;
            }

            // Returning before prepared is set makes the next read retry with the format queried
            // again.
            if(channels == 0 || sampleRate == 0){
                //open failed
                return ;
            }

            if(outSampleRate != sampleRate || outChannels != channels){
                converter = new AudioConverter();
                converter.init(sampleRate, channels, outSampleRate, outChannels);
            }

            prepared = true;
        }
    }
}
