/*
 * Holds the database file name and creates one shared DbHandle lazily, on the first getInstance
 * call.
 */
package com.lorlebex.ishunlu.db;

import net.tsz.afinal.FinalDb;

public class DbHandle {

	/** 数据库名称 */
	public static final String DB_NAME = "ishunlu.db";
	private static DbHandle dbHandle = null;
	
	private DbHandle() {
	}

	public static DbHandle getInstance(FinalDb finalDb) {
		if (dbHandle == null) {
			dbHandle = new DbHandle();
		}
		return dbHandle;
	}

}
