package com.meltara.shopsmall;

public final class BuildConfig {
}
