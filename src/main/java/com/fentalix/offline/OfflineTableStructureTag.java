package com.fentalix.offline;

import android.util.SparseArray;

/**
 * The SQLite type of an offline table column, by the DATATYPE_ID that the server sends with it
 * (GetOfflineTableStructureA).
 */
public interface OfflineTableStructureTag {

	SparseArray<String> DATA_TYPES = new SparseArray<String>() {
		{
			put(1, "TEXT");     // STRING
			put(2, "INTEGER");  // INTEGER
			put(3, "NUMERIC");  // NUMERIC
			put(4, "REAL");     // DECIMAL
			put(5, "TEXT");     // DATETIME
			put(6, "TEXT");     // DATE
			put(7, "TEXT");     // TIME
		}
	};
}
