package com.template.edit.videoeditor.report;

/**
 * Statistics service that a host of the editor may plug in through VideoEditOptions.statSrvClass.
 */
public interface StatSrv {
}
