package com.ixnevex.bravoLang.learnChinese;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
