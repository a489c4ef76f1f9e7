package com.meltara.timeline;

public final class BuildConfig {
}
