/*
 * Defines the single-table SQLite schema for stored cards and creates it through SQLiteOpenHelper
 * the first time the database is opened. Column names live in FeedEntry, so DatabaseWorker's
 * queries and the CREATE statement share the same names. Any change of DATABASE_VERSION, up or
 * down, drops the table and recreates it, discarding all saved cards.
 */
package cz.dalbevan.samuel.seekapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class FeedReaderDbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    /**
     * File name of the database in the app's private database directory.
     */
    public static final String DATABASE_NAME = "FeedReader.db";
    
    public FeedReaderDbHelper(Context context){
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * Inherits _ID ("_id") from BaseColumns, which becomes the INTEGER PRIMARY KEY, an alias for
     * SQLite's rowid that is assigned on each insert.
     */
    public static class FeedEntry implements BaseColumns {
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_NAME_CARD_ID= "card_id";
        public static final String COLUMN_NAME_MASTER_ID = "master_id";
        public static final String COLUMN_NAME_TOPIC = "topic";
        public static final String COLUMN_NAME_MAIN_VERSE="main_verse";
        public static final String COLUMN_NAME_MAIN_VERSE_CONTENT="main_verse_content";
        public static final String COLUMN_NAME_SECONDARY_VERSE_1="secondary_verse_1";
        public static final String COLUMN_NAME_SECONDARY_VERSE_2="secondary_verse_2";
        public static final String COLUMN_NAME_SECONDARY_VERSE_3="secondary_verse_3";
        public static final String COLUMN_NAME_CATEGORY = "category";
        public static final String COLUMN_NAME_DATE_CREATED = "date_created";
        public static final String COLUMN_NAME_LANGUAGE="language";
        public static final String COLUMN_NAME_IS_SAVED="isSaved";
        
    }

    /**
     * No column carries a UNIQUE or NOT NULL constraint; SQLite gives the BOOLEAN type numeric
     * affinity, so isSaved holds 0 or 1.
     */
    private static final String SQL_CREATE_ENTRIES =
        "CREATE TABLE " + FeedEntry.TABLE_NAME + " (" +
        FeedEntry._ID + " INTEGER PRIMARY KEY," +
        FeedEntry.COLUMN_NAME_CARD_ID + " INTEGER," +
        FeedEntry.COLUMN_NAME_MASTER_ID + " INTEGER," +
        FeedEntry.COLUMN_NAME_TOPIC + " TEXT," + 
        FeedEntry.COLUMN_NAME_MAIN_VERSE + " TEXT,"+
        FeedEntry.COLUMN_NAME_MAIN_VERSE_CONTENT+" TEXT,"+
        FeedEntry.COLUMN_NAME_SECONDARY_VERSE_1 + " TEXT,"+
        FeedEntry.COLUMN_NAME_SECONDARY_VERSE_2 + " TEXT,"+
        FeedEntry.COLUMN_NAME_SECONDARY_VERSE_3+" TEXT,"+
        FeedEntry.COLUMN_NAME_CATEGORY + " INTEGER,"+
        FeedEntry.COLUMN_NAME_DATE_CREATED + " TEXT,"+
        FeedEntry.COLUMN_NAME_LANGUAGE+" TEXT,"+
        FeedEntry.COLUMN_NAME_IS_SAVED+" BOOLEAN"+")";
            
    
    /**
     * IF EXISTS lets the drop succeed even when the table was never created.
     */
    private static final String SQL_DELETE_ENTRIES =
        "DROP TABLE IF EXISTS " + FeedEntry.TABLE_NAME;

	@Override
	public void onCreate(SQLiteDatabase db) {
		 // SQLiteOpenHelper calls this only when the database file does not exist yet.
		 db.execSQL(SQL_CREATE_ENTRIES);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards the data and starts over
        db.execSQL(SQL_DELETE_ENTRIES);
        // The table is rebuilt empty right after the drop, so later queries find the columns they
        // expect.
        onCreate(db);		
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The default SQLiteOpenHelper.onDowngrade throws, so routing through onUpgrade instead
        // lets a lower version open by wiping the table.
        onUpgrade(db, oldVersion, newVersion);
    }
}
