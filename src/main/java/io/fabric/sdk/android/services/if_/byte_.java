/*
 * File-store contract, as this_ implements it: raro appends bytes, gX rolls the queue over, iE and
 * ayQ list the rolled files, and fessus deletes them.
 */
package io.fabric.sdk.android.services.if_;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface byte_ {
    void ayR();

    void fessus(List<File> list);

    void gX(String str) throws IOException;

    List<File> iE(int i);

    boolean pulchrum(int i, int i2);

    boolean ayP();

    int ayO();

    List<File> ayQ();

    void raro(byte[] bArr) throws IOException;
}
