/*
 * Static helpers over the card table described by FeedReaderDbHelper: insert one card, read cards
 * by language and category in two ways, and delete every row. Each call creates its own helper,
 * opens the database, and closes it before returning, so no connection is kept between calls. get
 * matches one category exactly, while getList treats categories 1 to 5 as an upper bound; both
 * sort by topic in descending order and build every returned card as saved.
 */
package cz.dalbevan.samuel.seekapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cz.dalbevan.samuel.seekapp.model.OneCard;

import java.util.ArrayList;

public class DatabaseWorker {
	
	   /**
	    * Holds no state; all members are static.
	    */
	   public DatabaseWorker(){
	   }
	
	   /**
	    * Adds a new row on each call; the schema has no unique key on card_id or master_id, so
	    * saving the same card twice stores two rows.
	    */
	   public static void insert(OneCard card,Context context){
		   FeedReaderDbHelper dbHelper = new FeedReaderDbHelper(context);
		   SQLiteDatabase db = dbHelper.getWritableDatabase();
		   
		// Create a new map of values, where column names are the keys
		   ContentValues values = new ContentValues();
		   values.put(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CARD_ID, card.getId());
		   values.put(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_MASTER_ID, card.getMasterId());
		   values.put(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_TOPIC, card.getTopic());
		   values.put(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_MAIN_VERSE, card.getMain_verse());
		   values.put(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_MAIN_VERSE_CONTENT, card.getMain_verse_content());
		   values.put(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_SECONDARY_VERSE_1, card.getSec_verse_1());
		   values.put(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_SECONDARY_VERSE_2, card.getSec_verse_2());
		   values.put(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_SECONDARY_VERSE_3, card.getSec_verse_3());
		   values.put(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY, card.getCategory());
		   values.put(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_DATE_CREATED, card.getDate_created());
		   values.put(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_LANGUAGE, card.getLanguage());   
		   // The saved flag is always written as true here, whatever the card object carries; a
		   // Boolean is stored in SQLite as 1.
		   values.put(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_IS_SAVED, true);
		  		  
		   // Insert the new row
		   db.insert(FeedReaderDbHelper.FeedEntry.TABLE_NAME, null, values);
		   
		   dbHelper.close();
		   db.close();
		   
		   Log.i("Added","row was successfully added to database");

	   }
	   
	   /**
	    * Category 0 means every category of the language; any other value must match exactly, e.g.
	    * get(2, 3, ctx) runs "language = ? AND category = ?" with args {"2", "3"}.
	    */
	   public static ArrayList<OneCard> get(int language,int category,Context context){
		   FeedReaderDbHelper dbHelper = new FeedReaderDbHelper(context);
		   SQLiteDatabase db = dbHelper.getReadableDatabase();
		   
		   // Define a projection that specifies which columns from the database
		   // you will actually use after this query.
		   String[] projection = {
			    FeedReaderDbHelper.FeedEntry._ID,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CARD_ID,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_MASTER_ID,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_TOPIC,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_MAIN_VERSE,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_MAIN_VERSE_CONTENT,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_SECONDARY_VERSE_1,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_SECONDARY_VERSE_2,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_SECONDARY_VERSE_3,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_DATE_CREATED,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_LANGUAGE,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_IS_SAVED
		   };
		   
		// Filter results by language, and by category unless it is 0
		   String selection;
		   String[] selectionArgs;
		   
		 
		   // Values are passed as ? placeholders, so they are bound as arguments and never spliced
		   // into the SQL text.
		   if(category==0){ 
			   selection = FeedReaderDbHelper.FeedEntry.COLUMN_NAME_LANGUAGE + " = ?";
			   selectionArgs =new String[] { String.valueOf(language)};
		   }else{ 
				  selection = FeedReaderDbHelper.FeedEntry.COLUMN_NAME_LANGUAGE + " = ?" +" AND "+FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY + " = ?";
				  selectionArgs =new String[] { String.valueOf(language),String.valueOf(category)};
			   }
		   
		  
		   

		   // How you want the results sorted in the resulting Cursor
		   String sortOrder = FeedReaderDbHelper.FeedEntry.COLUMN_NAME_TOPIC + " DESC";
		   
		   // Sorting by topic DESC orders titles in reverse text order, so "Zeal" comes before
		   // "Anger".
		   Cursor c = db.query(
				   FeedReaderDbHelper.FeedEntry.TABLE_NAME,  // The table to query
				    projection,                               // The columns to return
				    selection,                                // The columns for the WHERE clause
				    selectionArgs,                            // The values for the WHERE clause
				    null,                                     // don't group the rows
				    null,                                     // don't filter by row groups
				    sortOrder                                 // The sort order
				    );    	 
		   
		   ArrayList<OneCard> array_cards=new ArrayList<OneCard>();
		   
		   // moveToNext returns false at once on an empty cursor, so no matches yield an empty
		   // list, never null.
		   while(c.moveToNext()) {
			       // The card id comes from card_id, not _ID; getColumnIndexOrThrow throws
			       // IllegalArgumentException if a column is missing from the projection.
			       int id  = c.getInt(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CARD_ID));
			       int master_id = c.getInt(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_MASTER_ID));
			       String topic = c.getString(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_TOPIC));
			       String main_verse = c.getString(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_MAIN_VERSE));
			       String main_verse_content = c.getString(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_MAIN_VERSE_CONTENT));
			       String sec_verse_1 = c.getString(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_SECONDARY_VERSE_1));
			       String sec_verse_2 = c.getString(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_SECONDARY_VERSE_2));
			       String sec_verse_3 = c.getString(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_SECONDARY_VERSE_3));
			       int  category_card= c.getInt(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY));
			       String date_created = c.getString(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_DATE_CREATED));
			       // getInt converts the stored language value to a number, which works for
			       // numeric text.
			       int  lng = c.getInt(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_LANGUAGE));  
			     
	       
			       // The isSaved column is fetched but not read; every card coming back from the
			       // database is built with saved set to true.
			       OneCard card =new OneCard(id, master_id, topic, main_verse, main_verse_content, category_card, date_created, lng, sec_verse_1, sec_verse_2, sec_verse_3, true);
	                  
			       array_cards.add(card);
		   }
		   
		   // The cursor is closed before the database, while its connection is still open.
		   c.close();
		   dbHelper.close();
		   db.close();
		

		   return array_cards;
	   }
	   
	   
/**
 * Categories 1 to 5 act as an upper bound, e.g. getList(1, 3, ctx) runs "language = ? AND
 * (category = 1 OR category = 2 OR category = 3)" with args {"1"}; 0 means all categories.
 */
public static ArrayList<OneCard> getList(int language,int category,Context context){
		   FeedReaderDbHelper dbHelper = new FeedReaderDbHelper(context);
		   SQLiteDatabase db = dbHelper.getReadableDatabase();
		   
		   // Define a projection that specifies which columns from the database
		   // you will actually use after this query.
		   String[] projection = {
			    FeedReaderDbHelper.FeedEntry._ID,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CARD_ID,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_MASTER_ID,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_TOPIC,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_MAIN_VERSE,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_MAIN_VERSE_CONTENT,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_SECONDARY_VERSE_1,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_SECONDARY_VERSE_2,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_SECONDARY_VERSE_3,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_DATE_CREATED,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_LANGUAGE,
			    FeedReaderDbHelper.FeedEntry.COLUMN_NAME_IS_SAVED
		   };
		   
		// Filter results by language and by categories up to the given one (0 = all)
		   String selection;
		   String[] selectionArgs;
		   
		 
		   if(category==0){ 
			   selection = FeedReaderDbHelper.FeedEntry.COLUMN_NAME_LANGUAGE + " = ?";
			   selectionArgs =new String[] { String.valueOf(language)};
		   }else if(category==1){
		    
		    // In these branches the category numbers are written directly into the SQL, so only
		    // language is bound as an argument.
		    selection = FeedReaderDbHelper.FeedEntry.COLUMN_NAME_LANGUAGE + " = ?" +" AND "+FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY + " = 1";
		    selectionArgs =new String[] { String.valueOf(language)};
		   } else if(category==2){
		    
		    selection = FeedReaderDbHelper.FeedEntry.COLUMN_NAME_LANGUAGE + " = ?" +" AND ("+FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY + " = 1 OR "+FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY + " = 2)";
		    selectionArgs =new String[] { String.valueOf(language)};
		   } else if(category==3){
		    
		    selection = FeedReaderDbHelper.FeedEntry.COLUMN_NAME_LANGUAGE + " = ?" +" AND ("+FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY + " = 1 OR "+FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY + " = 2 OR "+FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY + " = 3)";
		    selectionArgs =new String[] { String.valueOf(language)};
		   }else if(category==4){
		    
		    selection = FeedReaderDbHelper.FeedEntry.COLUMN_NAME_LANGUAGE + " = ?" +" AND ("+FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY + " = 1 OR "+FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY + " = 2 OR "+FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY + " = 3 OR "+FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY + " = 4)";
		    selectionArgs =new String[] { String.valueOf(language)};
		   }else if(category==5){
		    
		    selection = FeedReaderDbHelper.FeedEntry.COLUMN_NAME_LANGUAGE + " = ?" +" AND ("+FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY + " = 1 OR "+FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY + " = 2 OR "+FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY + " = 3 OR "+FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY + " = 4 OR "+FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY + " = 5)";
		    selectionArgs =new String[] { String.valueOf(language)};
		   }else{ 
			   // Any other value, such as 7 or -1, falls back to an exact category match, as in
			   // get.
			   selection = FeedReaderDbHelper.FeedEntry.COLUMN_NAME_LANGUAGE + " = ?" +" AND "+FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY + " = ?";
			   selectionArgs =new String[] { String.valueOf(language),String.valueOf(category)};
		   }
		   
		  
		   

		   // How you want the results sorted in the resulting Cursor
		   String sortOrder = FeedReaderDbHelper.FeedEntry.COLUMN_NAME_TOPIC + " DESC";
		   
		   Cursor c = db.query(
				   FeedReaderDbHelper.FeedEntry.TABLE_NAME,  // The table to query
				    projection,                               // The columns to return
				    selection,                                // The columns for the WHERE clause
				    selectionArgs,                            // The values for the WHERE clause
				    null,                                     // don't group the rows
				    null,                                     // don't filter by row groups
				    sortOrder                                 // The sort order
				    );    	 
		   
		   ArrayList<OneCard> array_cards=new ArrayList<OneCard>();
		   
		   // Rows are turned into cards exactly as in get, including the saved flag set to true.
		   while(c.moveToNext()) {
			       int id  = c.getInt(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CARD_ID));
			       int master_id = c.getInt(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_MASTER_ID));
			       String topic = c.getString(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_TOPIC));
			       String main_verse = c.getString(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_MAIN_VERSE));
			       String main_verse_content = c.getString(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_MAIN_VERSE_CONTENT));
			       String sec_verse_1 = c.getString(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_SECONDARY_VERSE_1));
			       String sec_verse_2 = c.getString(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_SECONDARY_VERSE_2));
			       String sec_verse_3 = c.getString(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_SECONDARY_VERSE_3));
			       int  category_card= c.getInt(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_CATEGORY));
			       String date_created = c.getString(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_DATE_CREATED));
			       int  lng = c.getInt(c.getColumnIndexOrThrow(FeedReaderDbHelper.FeedEntry.COLUMN_NAME_LANGUAGE));  
			     
	       
			       OneCard card =new OneCard(id, master_id, topic, main_verse, main_verse_content, category_card, date_created, lng, sec_verse_1, sec_verse_2, sec_verse_3, true);
	                  
			       array_cards.add(card);
		   }
		   
		   c.close();
		   dbHelper.close();
		   db.close();
		

		   return array_cards;
	   }
	   

         /**
          * A null where clause deletes every row but keeps the table; only the database handle is
          * closed afterwards.
          */
         public static void deleteAll(Context context){
        	 FeedReaderDbHelper dbHelper = new FeedReaderDbHelper(context);
    		   SQLiteDatabase db = dbHelper.getReadableDatabase();
    		   
    		 db.delete(FeedReaderDbHelper.FeedEntry.TABLE_NAME, null, null);
    		 
    		 db.close();
		  

         }
}
