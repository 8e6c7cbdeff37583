/*
 * Pulls a description out of header strings: the first string in list order whose regex search
 * succeeds supplies capture group 1, cut to the length limit; a null list or no match gives null.
 */
package app.http.state;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DescriptionExtractor {
    private final Pattern     mPattern;
    private final int         mMaxLen;

    /**
     * Default constructor, uses a basic regex and a description limit of 50
     * characters.
     */
    public DescriptionExtractor() {
        // Captures text after dtSInfo;desc= and an optional quote, lazily up to a quote, semicolon
        // or end, so desc="login";x yields login.
        this("(?:dtSInfo;desc=\"?)(.*?)(?:\"|;|$)", 50);
    }

    protected DescriptionExtractor(String aRegex, int aMaxLen) {
        mPattern = Pattern.compile(aRegex);
        mMaxLen = aMaxLen;
    }

    public String extract(List<String> aStringList) {
        if (aStringList == null) {
            return null;
        }

        for (String s : aStringList) {
            Matcher matcher = mPattern.matcher(s);
            if (matcher.find()) {
                String description = matcher.group(1);

                // trim result
                if (description != null && description.length() > mMaxLen) {
                    description = description.substring(0, mMaxLen);
                }

                return description;
            }
        }

        return null;
    }
}
