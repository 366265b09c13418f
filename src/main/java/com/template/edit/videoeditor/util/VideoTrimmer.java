/*
 * trim opens the source in a MediaExtractor, selects the wanted audio and video tracks, adds each
 * to a MediaMuxer and copies the rotation tag over. It then seeks to the sync sample at or before
 * startMs and copies compressed samples one by one, in the order the extractor gives them, until
 * the source ends, a sample passes endMs or the emitter is disposed. The muxer and extractor are
 * released on every path, and their state and argument errors come out as IOException.
 */
package com.template.edit.videoeditor.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.util.SparseIntArray;

import java.io.IOException;
import java.nio.ByteBuffer;

import io.reactivex.ObservableEmitter;

/**
 * Cuts a video without re-encoding: the samples from the key frame at or before startMs up to
 * endMs are copied into a new mp4 by MediaExtractor and MediaMuxer.
 */
public class VideoTrimmer {

    private static final int DEFAULT_BUFFER_SIZE = 1024 * 1024;

    /**
     * @param endMs 0 or less copies to the end
     * @param emitter the job waiting for the cut; copying stops once it is disposed
     */
    public static void trim(String srcPath, String dstPath, int startMs, int endMs, boolean useAudio,
                            boolean useVideo, ObservableEmitter<?> emitter) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            SparseIntArray trackMap = new SparseIntArray();
            int bufferSize = DEFAULT_BUFFER_SIZE;
            // trackMap maps each selected source track index to its muxer track, because
            // writeSampleData needs the muxer's index; tracks left unselected yield no samples.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && ((mime.startsWith("audio/") && useAudio) || (mime.startsWith("video/") && useVideo))) {
                    extractor.selectTrack(i);
                    trackMap.put(i, muxer.addTrack(format));
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        // The buffer must hold the largest sample of any selected track; for
                        // example, a 2 MB max input size grows it from the 1 MB default.
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(srcPath);
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (rotation != null) {
                    // Must happen before muxer.start(). The muxer only records the hint in the
                    // output, so the frames themselves stay unrotated.
                    muxer.setOrientationHint(Integer.parseInt(rotation));
                }
            } catch (RuntimeException e) {
                // no rotation known: the video keeps its frames as they are
            } finally {
                retriever.release();
            }
            if (startMs > 0) {
                // SEEK_TO_PREVIOUS_SYNC starts on a key frame so the copy can be decoded from its
                // first sample; the output may therefore begin up to one key-frame interval before
                // startMs. With startMs 0, reading starts at the first sample.
                extractor.seekTo(startMs * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            muxer.start();
            // A null emitter never stops the copy early. A disposed one ends the loop before the
            // next sample, and the muxer still stops and writes what was already copied.
            while (emitter == null || !emitter.isDisposed()) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                // A negative size means no sample is left in the selected tracks.
                if (info.size < 0) {
                    break;
                }
                info.presentationTimeUs = extractor.getSampleTime();
                // endMs is inclusive: with endMs 5000, a sample at exactly 5,000,000 µs is
                // written, and the first later sample of any track ends the copy for all tracks.
                if (endMs > 0 && info.presentationTimeUs > endMs * 1000L) {
                    break;
                }
                // Only the key-frame flag is carried over, mapped from the extractor's sync flag
                // to the codec's flag.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(trackMap.get(extractor.getSampleTrackIndex()), buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } catch (IllegalStateException | IllegalArgumentException e) {
            // Bad state or format reported by MediaMuxer or MediaExtractor reaches the caller as
            // one checked IOException.
            throw new IOException("trim " + srcPath + " failed", e);
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }
}
