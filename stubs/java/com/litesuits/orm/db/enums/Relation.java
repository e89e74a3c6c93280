// Stand-in for LiteOrm's Relation enum (com.litesuits.orm): kind of a @Mapping relation.
package com.litesuits.orm.db.enums;

public enum Relation {
    /** One parent row holds a list of child rows. */
    OneToMany
}
