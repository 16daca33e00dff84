// Stands in for DBFlow 4's IProperty: the type of a table's column properties.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
}
