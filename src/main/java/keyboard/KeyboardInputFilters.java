/*
 * Builds the filters for a text field: a length limit and, unless isAllowed, a filter that drops
 * every character but letters, digits and spaces.
 */
package keyboard;

import android.text.InputFilter;

public class KeyboardInputFilters {

    /** At most maxLength characters; unless isAllowed, only letters, digits and spaces. */
    public static InputFilter[] create(int maxLength, boolean isAllowed) {
        InputFilter length = new InputFilter.LengthFilter(maxLength);
        if (isAllowed) {
            return new InputFilter[] { length };
        }
        InputFilter plain = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isLetterOrDigit(c) || c == ' ') {
                    kept.append(c);
                }
            }
            // Returning null keeps the typed text as it is; otherwise only the kept characters are
            // inserted, e.g. typing "a-b" inserts "ab".
            return kept.length() == end - start ? null : kept;
        };
        // Filters run in array order, so the length limit counts characters after the others have
        // been dropped.
        return new InputFilter[] { plain, length };
    }
}
