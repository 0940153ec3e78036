// Stand-in for AndroidAnnotations 3's org.androidannotations.annotations.rest.RestService (AA 4 moved it to rest-spring); marks a field, no processor reads it.
package org.androidannotations.annotations.rest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface RestService {
}
