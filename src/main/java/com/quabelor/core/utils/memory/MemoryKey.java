/*
 * Immutable pair of a preference name and a Class, with no checks on either; equals is not
 * overridden, so two keys are equal only when they are the same object.
 */
package com.quabelor.core.utils.memory;

/**
 * Key of a value kept by MemoryManager: the preference name it is stored under and the class
 * (an array class for lists) that Gson reads it back as.
 */
public class MemoryKey {

    private final String prefName;
    private final Class<?> classObject;

    public MemoryKey(String prefName, Class<?> classObject) {
        this.prefName = prefName;
        this.classObject = classObject;
    }

    public String getPrefName() {
        return prefName;
    }

    public Class<?> getClassObject() {
        return classObject;
    }
}
