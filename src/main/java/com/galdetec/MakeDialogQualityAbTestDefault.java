package com.galdetec;

import com.garletia.AbTestConfig;
import com.duowan.mobile.main.annotation.ExperimentDefault;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

@ExperimentDefault
@Metadata(mv = {1, 1, 15}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\0\b\u0007\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016J\b\u0010\u0005\u001a\u00020\u0006H\u0017\u00a8\u0006\u0007"}, d2 = {"Lcom/experiment/MakeDialogQualityABTestDefault;", "Lcom/experiment/MakeDialogQualityABTest;", "()V", "getName", "", "value", "", "abtest_release"})
public final class MakeDialogQualityAbTestDefault extends AbTestBase {
    @Override
    @MakeDialogQualityTest
    public int value() {
        return AbTestConfig.settings.getInt("MakeDialogQuality_test", 0);
    }

    @Override
    @NotNull
    public String getName() {
        return "分辨率提示";
    }
}
