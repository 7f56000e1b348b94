/*
 * Log tags as enum constants; TEST yields "test" from getName.
 */
package org.sh.fresh.utils;

/**
 * 日志使用的TAG
 */
public enum LogData {
    TEST("test");

    private String name;

    LogData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
