package com.cytelix.jaguza.jaguzaagents.chats.speechrecognizer;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.cytelix.jaguza.R;

/**
 * Chooser of the language a chat message is translated into. The languages are the app's own
 * (R.array.language_names with their codes); none has dialects, so the dialect passed on is the
 * language name.
 */
public class CD_LanguageSelector {

    private final Context context;
    private final CD_LanguageSelectorListener listener;

    public CD_LanguageSelector(Context context, CD_LanguageSelectorListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void pickLanguage() {
        final String[] codes = context.getResources().getStringArray(R.array.language_codes);
        final String[] names = context.getResources().getStringArray(R.array.language_names);
        new AlertDialog.Builder(context)
                .setTitle(R.string.chat_translate_language_title)
                .setItems(names, (dialog, which) -> {
                    listener.onSelected(codes[which], names[which], names[which]);
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
