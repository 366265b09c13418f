package com.template.common.network.event;

import java.io.UnsupportedEncodingException;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 1, 15}, d1 = {"\u0000\u0016\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&¨\u0006\u0006"}, d2 = {"Lcom/template/common/network/event/MetricsReporter;", "", "report", "", "data", "Lcom/template/common/network/event/MetricsData;", "common_release"})
public abstract interface MetricsReporter {
    abstract void report(@NotNull MetricsData data) throws UnsupportedEncodingException;
}
