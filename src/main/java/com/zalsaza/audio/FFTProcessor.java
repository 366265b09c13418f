package com.zalsaza.audio;

/**
 * The spectrum of the latest audio: 16-bit little-endian PCM goes in (channels mixed to mono),
 * the last fftSize samples are kept, and getFftData gives the magnitude of each frequency bin
 * (Hann window, radix-2 FFT) scaled so a full-scale sine gives about 1.
 */
public class FFTProcessor {
    private int mSize;
    private float[] mWindow;
    private float[] mSamples;
    private int mWritePos;
    private boolean mEnabled;

    /**
     * @param fftSize a power of two, e.g. 1024
     */
    public void init(int fftSize) {
        if (fftSize <= 0 || (fftSize & (fftSize - 1)) != 0) {
            throw new IllegalArgumentException("fft size must be a power of two: " + fftSize);
        }
        mSize = fftSize;
        mSamples = new float[fftSize];
        mWindow = new float[fftSize];
        for (int i = 0; i < fftSize; i++) {
            mWindow[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / (fftSize - 1)));
        }
        mWritePos = 0;
    }

    public void setEnable(boolean enable) {
        mEnabled = enable;
    }

    /**
     * Takes length bytes of interleaved 16-bit PCM from offset; ignored while disabled.
     */
    public void pushPcm(byte[] pcm, int offset, int length, int channels) {
        if (!mEnabled || mSamples == null || channels <= 0) {
            return;
        }
        int frameBytes = 2 * channels;
        for (int i = offset; i + frameBytes <= offset + length; i += frameBytes) {
            float sum = 0;
            for (int c = 0; c < channels; c++) {
                int lo = pcm[i + 2 * c] & 0xff;
                int hi = pcm[i + 2 * c + 1];
                sum += (short) ((hi << 8) | lo) / 32768f;
            }
            mSamples[mWritePos] = sum / channels;
            mWritePos = (mWritePos + 1) % mSize;
        }
    }

    /**
     * Fills out[0..count) with the magnitudes of the first count bins (at most fftSize / 2).
     */
    public void getFftData(float[] out, int count) {
        if (mSamples == null) {
            return;
        }
        float[] re = new float[mSize];
        float[] im = new float[mSize];
        for (int i = 0; i < mSize; i++) {
            re[i] = mSamples[(mWritePos + i) % mSize] * mWindow[i];
        }
        fft(re, im);
        int bins = Math.min(Math.min(count, out.length), mSize / 2);
        float scale = 4f / mSize;
        for (int k = 0; k < bins; k++) {
            out[k] = (float) Math.sqrt(re[k] * re[k] + im[k] * im[k]) * scale;
        }
    }

    public void destroy() {
        mSamples = null;
        mWindow = null;
        mEnabled = false;
    }

    private static void fft(float[] re, float[] im) {
        int n = re.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                float t = re[i];
                re[i] = re[j];
                re[j] = t;
                t = im[i];
                im[i] = im[j];
                im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            float wRe = (float) Math.cos(angle);
            float wIm = (float) Math.sin(angle);
            for (int i = 0; i < n; i += len) {
                float curRe = 1;
                float curIm = 0;
                for (int j = 0; j < len / 2; j++) {
                    int a = i + j;
                    int b = a + len / 2;
                    float tRe = re[b] * curRe - im[b] * curIm;
                    float tIm = re[b] * curIm + im[b] * curRe;
                    re[b] = re[a] - tRe;
                    im[b] = im[a] - tIm;
                    re[a] += tRe;
                    im[a] += tIm;
                    float nRe = curRe * wRe - curIm * wIm;
                    curIm = curRe * wIm + curIm * wRe;
                    curRe = nRe;
                }
            }
        }
    }
}
