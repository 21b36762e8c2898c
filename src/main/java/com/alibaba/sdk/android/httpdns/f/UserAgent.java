package com.alibaba.sdk.android.httpdns.f;

/**
 * The User-Agent that f.c builds for its requests.
 */
public class UserAgent {
    public static class UserAgentBuilder {
        public static String appendAndBuild(StringBuilder builder, String versionName, String suffix) {
            return builder.append(versionName).append(suffix).toString();
        }
    }
}
