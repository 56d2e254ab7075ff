package com.cytelix.jaguza.classes;

/**
 * Abstract base giving models an int translationState, 0 by default, with a getter and setter.
 */
public abstract class TranslateAbleModel {
    public int translationState = 0;

    public int getTranslationState() {
        return translationState;
    }

    public void setTranslationState(int translationState) {
        this.translationState = translationState;
    }
}
