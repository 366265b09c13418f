package com.galdetec;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = {"\0\n\n\0\n\u0002\u0010\b\n\u0002\b\u0002\"\u000e\u0010\0\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0003"}, d2 = {"WATERMARKABTEST_DEFAULT", "", "WATERMARKABTEST_PLAN_A", "abtest_release"})
public final class WatermarkAbTestConstants {
}
