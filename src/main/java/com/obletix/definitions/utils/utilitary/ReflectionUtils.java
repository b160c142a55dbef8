package com.obletix.definitions.utils.utilitary;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReflectionUtils {

    private ReflectionUtils() {
        // prevents instantiation
    }

    /**
     * @return the fields declared by the given class, then those declared by each of its superclasses
     */
    public static List<Field> getAllDeclaredFields(final Class<?> type) {
        final List<Field> fields = new ArrayList<>();
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            fields.addAll(Arrays.asList(current.getDeclaredFields()));
        }
        return fields;
    }
}
