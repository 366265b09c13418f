// Stand-in for the GSLB HTTP-DNS SDK (com.yy.gslbsdk), which no registry serves: called members
// only. Its servers can't be had; a named task.
package com.yy.gslbsdk.thread;

public class OperationTask implements Runnable {
    public interface OperationHandler {
        void handleOper(String key);
    }

    private final String name;
    private OperationHandler handler;

    public OperationTask(String name) { this.name = name; }

    public void setOperationHandler(OperationHandler handler) { this.handler = handler; }

    @Override
    public void run() {
        if (handler != null) handler.handleOper(name);
    }
}
