/*
 * Holds one locale's display name and description. Equality and hashing cover all three fields
 * null-safely, so two entries with the same locale but different names are unequal. This matters
 * when the language maps of the display-info classes are compared.
 */
package com.c360.test.pg_render_sdk.sdk.core.model;

public class PGLanguageInfo {
    public String locale;
    public String name;
    public String desc;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || PGLanguageInfo.class != o.getClass()) {
            return false;
        }

        PGLanguageInfo that = (PGLanguageInfo) o;

        if (desc != null ? !desc.equals(that.desc) : that.desc != null) {
            return false;
        }
        if (locale != null ? !locale.equals(that.locale) : that.locale != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields that equals checks, so equal entries hash alike.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (locale != null ? locale.hashCode() : 0);
        return result;
    }
}
