/*
 * Each side of the slash must start with a letter or digit and be 1 to 127 characters long, for
 * example text/plain.
 */
package validation;

import java.util.regex.Pattern;

/** Checks a MIME type such as application/octet-stream: type/subtype of RFC 6838 name characters. */
public final class Validator {
    public final Pattern pattern = Pattern.compile("[A-Za-z0-9][A-Za-z0-9!#$&^_.+-]{0,126}/[A-Za-z0-9][A-Za-z0-9!#$&^_.+-]{0,126}");
}
