package com.zalsaza.audio;

/**
 * Stand-in for the media engine's decoding reader (it decodes compressed audio through the
 * platform codec, which cannot run here and no registry serves): it reads WAV files through
 * WavFileReader and refuses other formats (open gives 0, as a failed decode does).
 */
public class DecodingAudioReader extends AudioDataSource {
    private WavFileReader wav;

    @Override
    public long open(String path) {
        close();
        if (path == null || !path.toLowerCase().endsWith(".wav")) {
            return 0;
        }
        wav = new WavFileReader();
        wav.setOutFormat(getOutSampleRate(), getOutChannels());
        long duration = wav.open(path);
        if (duration <= 0) {
            close();
        }
        return duration;
    }

    @Override
    public int getInSampleRate() {
        return wav == null ? 0 : wav.getInSampleRate();
    }

    @Override
    public int getInChannels() {
        return wav == null ? 0 : wav.getInChannels();
    }

    @Override
    protected int readSource(byte[] bytes, int size) {
        return wav == null ? -1 : wav.readSource(bytes, size);
    }

    @Override
    public void seek(long position) {
        super.seek(position);
        if (wav != null) {
            wav.seek(position);
        }
    }

    @Override
    public void close() {
        super.close();
        if (wav != null) {
            wav.close();
            wav = null;
        }
    }
}
