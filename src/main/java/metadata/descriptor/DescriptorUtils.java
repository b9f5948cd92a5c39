/*
 * Static helpers that ignore their descriptor argument: isActual and isExpect always return false,
 * and getAnnotations returns r_2.h().
 */
package metadata.descriptor;

import java.util.List;

import o8.r_2;

public abstract class DescriptorUtils {

    public static boolean isActual(Descriptor descriptor) {
        return false;
    }

    public static boolean isExpect(Descriptor descriptor) {
        return false;
    }

    public static List getAnnotations(Descriptor descriptor) {
        return r_2.h();
    }
}
