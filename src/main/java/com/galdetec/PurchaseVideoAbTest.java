package com.galdetec;

import com.duowan.mobile.main.annotation.Experiment;
import com.duowan.mobile.main.kinds.Kind;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

@Experiment
@Metadata(mv = {1, 1, 15}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\0\b'\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0003\u001a\u00020\u0004J\b\u0010\u0005\u001a\u00020\u0006H'\u00a8\u0006\u0007"}, d2 = {"Lcom/experiment/PurchaseVideoABTest;", "Lcom/duowan/mobile/main/kinds/Kind;", "()V", "key", "", "value", "", "abtest_release"})
public abstract class PurchaseVideoAbTest implements Kind {
    @NotNull
    public final String getKey() {
        return "purchase_video_abtest";
    }

    @PurchaseVideoTest
    public abstract int value();
}
