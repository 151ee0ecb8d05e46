/*
 * Holds the SQL schema for the table of stored news entries. It defines the table name, the column
 * names in ColumnEntradas, and the CREATE TABLE statement built from them.
 */
package com.pelrelia.motogpmanager.rss;

public class ScriptDatabase {

    private static final String TAG = ScriptDatabase.class.getSimpleName();

    public static final String STRING_TYPE = "TEXT";
    public static final String INT_TYPE = "INTEGER";
    public static final String ENTRADA_TABLE_NAME = "entrada";

    /**
     * Only the title is declared not null; the integer _id is an autoincrementing primary key.
     */
    public static final String CREAR_ENTRADA =
            "CREATE TABLE " + ENTRADA_TABLE_NAME + "("
                    + ColumnEntradas.ID + " " + INT_TYPE + " primary key autoincrement,"
                    + ColumnEntradas.TITULO + " " + STRING_TYPE + " not null,"
                    + ColumnEntradas.DESCRIPCION + " " + STRING_TYPE + ","
                    + ColumnEntradas.URL + " " + STRING_TYPE  + ","
                    + ColumnEntradas.DATE + " "   + STRING_TYPE + ","
                    + ColumnEntradas.URL_MINIATURA + " " + STRING_TYPE
                    + ")";


    public static class ColumnEntradas {
        /**
         * Android's CursorAdapter requires a row id column named "_id".
         */
        public static final String ID = "_id";
        public static final String TITULO = "titulo";
        public static final String DESCRIPCION = "descripcion";
        public static final String URL = "url";
        public static final String DATE = "pubdate";
        public static final String URL_MINIATURA = "thumb_url";
    }
}
