/*
 * Holds a language's tag and display name for a picker list.
 */
package unnamed;

/**
 * One entry of the language list: a language tag (null follows the system) and its name.
 */
public class LanguageOption {
    public String code;
    public String name;

    public LanguageOption(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same field as getCode; getDisplayName likewise returns the same field as
     * getName.
     */
    public String getLanguageTag() {
        return code;
    }

    public String getDisplayName() {
        return name;
    }
}
