package com.solratro.util;

import java.util.regex.Pattern;

/**
 * Decides which image URLs a flag may show: direct http(s) links to a PNG, JPEG or WebP image, the
 * same form FlagUrlCommand accepts.
 */
public final class FlagUrlValidator {
    private static final Pattern IMAGE_URL = Pattern.compile("^https?://.+\\.(png|jpeg|jpg|webp)(?:$|[/?#]).*", Pattern.CASE_INSENSITIVE);

    private FlagUrlValidator() {
    }

    public static String sanitize(String url) {
        return url == null ? "" : url.trim();
    }

    public static boolean isAllowed(String url) {
        return url != null && IMAGE_URL.matcher(url).matches();
    }

    /**
     * The empty URL clears a flag's image, so it is accepted beside the allowed ones.
     */
    public static boolean isAllowedOrEmpty(String url) {
        return "".equals(url) || isAllowed(url);
    }
}
