package com.template.edit.videoeditor.report;

/**
 * Event-report service that a host of the editor may plug in through VideoEditOptions.reportEventClass.
 */
public interface ReportEventSrv {
}
