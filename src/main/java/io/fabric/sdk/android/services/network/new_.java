package io.fabric.sdk.android.services.network;

import java.io.InputStream;

/**
 * A report as the upload part of the Fabric SDK copy (missing from the tree) takes it, with the members
 * NetworkReportAdapter gives: its bytes, its id, its file names and its length (-1 when unknown).
 */
public interface new_ {
    InputStream nu();

    String nv();

    String[] nw();

    long nx();
}
