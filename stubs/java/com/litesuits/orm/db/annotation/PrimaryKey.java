// Stand-in for LiteOrm (com.litesuits.orm), written from this project's callers: marks the field
// that is a stored class's primary key (save replaces the row with the same key).
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
