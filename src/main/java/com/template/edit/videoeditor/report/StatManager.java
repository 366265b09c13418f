package com.template.edit.videoeditor.report;

/**
 * Holds the report, statistics and toast services of the current edit session, made from the
 * classes given in VideoEditOptions, and the material being edited. Without a toast class the
 * plain ToastReporter serves.
 */
public class StatManager {

    private static final StatManager INSTANCE = new StatManager();

    private ReportEventSrv reportEventSrv;
    private StatSrv statSrv;
    private ToastReporter toastReporter;
    private String materialId;
    private String materialName;

    public static StatManager getInstance() {
        return INSTANCE;
    }

    public void setReportEventSrv(Class<? extends ReportEventSrv> clazz) {
        reportEventSrv = create(clazz);
    }

    public void setStatSrv(Class<? extends StatSrv> clazz) {
        statSrv = create(clazz);
    }

    public void setToastReporter(Class<? extends ToastReporter> clazz) {
        toastReporter = create(clazz);
    }

    public ReportEventSrv getReportEventSrv() {
        return reportEventSrv;
    }

    public StatSrv getStatSrv() {
        return statSrv;
    }

    public synchronized ToastReporter getToastReporter() {
        if (toastReporter == null) {
            toastReporter = new ToastReporter();
        }
        return toastReporter;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getMaterialName() {
        return materialName;
    }

    /** Ends the session: drops the services and the material. */
    public synchronized void release() {
        reportEventSrv = null;
        statSrv = null;
        toastReporter = null;
        materialId = null;
        materialName = null;
    }

    private static <T> T create(Class<? extends T> clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("can not create " + clazz.getName(), e);
        }
    }
}
