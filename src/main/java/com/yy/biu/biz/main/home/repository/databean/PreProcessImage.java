package com.yy.biu.biz.main.home.repository.databean;

import java.io.Serializable;

/**
 * One image the theme photo screen prepared: where it goes inside the material (relativePath) and
 * where the prepared file is (targetPath).
 */
public class PreProcessImage implements Serializable {
    private final String relativePath;
    private final String targetPath;

    public PreProcessImage(String relativePath, String targetPath) {
        this.relativePath = relativePath;
        this.targetPath = targetPath;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public String getTargetPath() {
        return targetPath;
    }
}
