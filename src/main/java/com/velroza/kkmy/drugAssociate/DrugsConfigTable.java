/*
 * Names the two drug tables and their columns, so the SQL in DBHelper and any queries spell them
 * the same way.
 */
package com.velroza.kkmy.drugAssociate;

public class DrugsConfigTable {
    /**
     * DrugInfo reads index 0 and DrugInfoVersion reads index 1, so reordering this array swaps the
     * two table names.
     */
    public static String[] TABLES = {
            "drugInfo", "drugInfoVersion"
    };

    public static class DrugInfo {
        public static final String TABLE_NAME = TABLES[0];
        public static final String ID = "_id"; 
        public static final String NAME = "name";
        public static final String SYMPTOM = "symptom";
    }
    
    public static class DrugInfoVersion {
        public static final String TABLE_NAME = TABLES[1];
        public static final String ID = "_id"; 
        public static final String VERSION = "version";
    }
}
