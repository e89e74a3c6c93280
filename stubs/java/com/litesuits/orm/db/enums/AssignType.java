// Stand-in for LiteOrm's AssignType enum (com.litesuits.orm): who assigns the primary key.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The caller sets the key before saving. */
    BY_MYSELF
}
