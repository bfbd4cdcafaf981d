// Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: written from the
// callers, doing the work on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/** An SQL function over columns, usable wherever a column is. */
public class Method extends Property<Object> {

    private Method(String query) {
        super(query);
    }

    public static Method max(IProperty... properties) {
        StringBuilder query = new StringBuilder("MAX(");
        for (int i = 0; i < properties.length; i++) {
            if (i > 0) query.append(',');
            query.append(properties[i]);
        }
        return new Method(query.append(')').toString());
    }
}
