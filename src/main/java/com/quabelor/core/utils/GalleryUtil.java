/*
 * Declares a public class with no fields, methods or behavior.
 */
package com.quabelor.core.utils;

public class GalleryUtil {
}
