package com.cytelix.jaguza.translation;

import com.cytelix.jaguza.CommonUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Packs several texts into one HTML string for a single translation request, each wrapped in a
 * marker tag that the service leaves alone, and splits the translated HTML back into the texts in
 * the same order. getHtml() results may be concatenated to send more texts at once.
 */
public class TranslateData {
    private static final String OPEN = "<div class=\"tr\">";
    private static final String CLOSE = "</div>";
    private static final Pattern OPEN_MARK = Pattern.compile("<div\\s+class\\s*=\\s*[\"']?tr[\"']?\\s*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TRAILING_CLOSE = Pattern.compile("\\s*</div>\\s*$", Pattern.CASE_INSENSITIVE);

    private final String[] values;

    public TranslateData(String... values) {
        this.values = values;
    }

    public String getHtml() {
        StringBuilder html = new StringBuilder();
        for (String value : values) {
            html.append(OPEN).append(value == null ? "" : value).append(CLOSE);
        }
        return html.toString();
    }

    /**
     * The translated pieces as HTML, in the order they were packed.
     */
    public static List<String> getTranslatedValues(String html) {
        List<String> pieces = new ArrayList<>();
        Matcher matcher = OPEN_MARK.matcher(html);
        int start = -1;
        while (matcher.find()) {
            if (start >= 0) pieces.add(piece(html.substring(start, matcher.start())));
            start = matcher.end();
        }
        if (start >= 0) pieces.add(piece(html.substring(start)));
        return pieces;
    }

    /**
     * The translated pieces as plain text (tags dropped, entities decoded).
     */
    public static List<String> getTranslatedValuesText(String html) {
        List<String> texts = new ArrayList<>();
        for (String piece : getTranslatedValues(html)) {
            texts.add(CommonUtilities.html2text(piece));
        }
        return texts;
    }

    private static String piece(String raw) {
        return TRAILING_CLOSE.matcher(raw).replaceFirst("").trim();
    }
}
