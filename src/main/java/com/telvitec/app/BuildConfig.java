package com.telvitec.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.telvitec.app";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 20207;
    public static final String VERSION_NAME = "2.2.07";
    public static final String api_url = "https://api.v2.datingapp.example";
}
