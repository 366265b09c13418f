package com.template.edit.videoeditor.media;

import java.util.List;

import io.reactivex.Observable;

/**
 * The service that turns picked pictures into a form the editor takes, looked up through Axis.
 * startTransform reports each picture done, numbered from 1.
 */
public interface IMediaTransform {

    boolean isNeedTransform(List<String> paths);

    Observable<TransformResult> startTransform(List<String> paths);

    class TransformResult {
        private final int progress;
        private final int total;
        private final String path;

        public TransformResult(int progress, int total, String path) {
            this.progress = progress;
            this.total = total;
            this.path = path;
        }

        public int getProgress() {
            return progress;
        }

        public int getTotal() {
            return total;
        }

        public String getPath() {
            return path;
        }
    }
}
