// Stand-in for the afinal ORM annotation @OneToMany (library not served): marks a field of child rows, loaded through OneToManyLazyLoader.
package net.tsz.afinal.db.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OneToMany {
    String manyColumn() default "";
}
