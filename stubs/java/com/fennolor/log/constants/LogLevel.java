// Stand-in for the log library's level constants: the four levels, lowest first.
package com.fennolor.log.constants;

public enum LogLevel {
    DEBUG, INFO, WARN, ERROR
}
