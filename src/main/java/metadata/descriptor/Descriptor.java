/*
 * Describes a named element whose indexed entries map names to positions, with per-index names,
 * child lists and nullability, plus flags and annotations.
 */
package metadata.descriptor;

import java.util.List;

public interface Descriptor {

    int getIndex(String name);

    String getName();

    DescriptorKind getContainer();

    int getCount();

    String getNameAt(int index);

    boolean isDeprecated();

    List getAnnotations();

    List getChildren(int index);

    Descriptor getChild(int index);

    boolean isInline();

    boolean isNullable(int index);

}
