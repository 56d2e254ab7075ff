/*
 * Callback that receives a selected language's code, name and dialect name.
 */
package com.cytelix.jaguza.jaguzaagents.chats.speechrecognizer;

public interface CD_LanguageSelectorListener {
    void onSelected(String languageCode, String languageName, String dialectName);
}
