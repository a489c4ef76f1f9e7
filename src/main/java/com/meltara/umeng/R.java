package com.meltara.umeng;

public final class R {
}
