package com.cytelix.jaguza;

/**
 * Alert helper held by AddMarketActivity. The screen only keeps an instance; its dialogs are
 * built with AlertDialog.Builder where they are shown.
 */
public class AlertDialogManager {
}
