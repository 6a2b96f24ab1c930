// Stand-in for the Adjust SDK's log levels (not the real SDK): the two the code picks from.
package com.adjust.sdk;

public enum LogLevel {
    DEBUG, SUPRESS
}
