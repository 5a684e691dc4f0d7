/*
 * Runtime-retained field annotation holding an optional string, empty by default, which reflection
 * can read from the annotated field.
 */
package com.quabelor.enterprise.db.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface TTJsonColumn {
    String value() default "";
}
