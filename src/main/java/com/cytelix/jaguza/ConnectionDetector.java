package com.cytelix.jaguza;

/**
 * Connectivity helper named by AddMarketActivity as a field type only; nothing there creates
 * or asks it.
 */
public class ConnectionDetector {
}
