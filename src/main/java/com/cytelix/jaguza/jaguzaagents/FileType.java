/*
 * Enum with no constants and no members.
 */
package com.cytelix.jaguza.jaguzaagents;

public enum FileType {
    ;
}
