// Stands in for io.realm.annotations.PrimaryKey of Realm Java: marks the field that keys a model's
// rows. Kept at run time because the stand-in Realm finds it by reflection.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
