/*
 * Holds one string in a final field; EMPTY is a shared instance.
 */
package es.zaltaren.sdk.internal;

public class TextValue {

    public final String value;

    public static final TextValue EMPTY = new TextValue("");

    public TextValue(String value) {
        this.value = value;
    }
}
