/*
 * Feeds card rows to a list view from a static list that a topic filter can narrow, and lets a row
 * download a card and store it locally. The constructor points originalData, filteredData and
 * cards at the same list object. ItemFilter builds a new list from originalData, keeping cards
 * whose topic contains the typed text (case-insensitive), swaps it into cards, and refreshes the
 * view on the UI thread through activity. getView binds each row: a save button chosen by the
 * card's saved flag, and a category badge chosen by a per-card "already read" preference. Tapping
 * save on an unsaved card starts a thread running requestSaveOneCard, which fetches XML over HTTP,
 * inserts each one_card element through DatabaseWorker and asks CardsListActivity to update.
 */
package cz.dalbevan.samuel.seekapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import cz.dalbevan.samuel.seekapp.R;
import cz.dalbevan.samuel.seekapp.activity.CardsListActivity;
import cz.dalbevan.samuel.seekapp.database.DatabaseWorker;
import cz.dalbevan.samuel.seekapp.model.OneCard;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CardAdapter extends BaseAdapter implements Filterable {

	/**
	 * Static, so every adapter instance shares the inflater set by the most recent constructor
	 * call.
	 */
	private static LayoutInflater inflater;
	/**
	 * The list that getCount, getItem and getView read; static, so a filter result replaces it for
	 * every adapter instance at once.
	 */
	public static ArrayList<OneCard> cards;
	private ItemFilter mFilter = new ItemFilter();
	private ArrayList<OneCard> filteredData = null;
	/**
	 * Unfiltered source for every filter pass, so each new constraint searches all cards, not the
	 * previous narrowed result.
	 */
	public static ArrayList<OneCard> originalData;
	/**
	 * Used only to post notifyDataSetChanged back to the UI thread after filtering.
	 */
	Activity activity = null;
	Context context;

	/**
	 * The argument is the full card list despite its name; all three list fields alias that same
	 * object until a filter runs.
	 */
	public CardAdapter(Context context, ArrayList<OneCard> filteredData,
			Activity activity) {
		CardAdapter.originalData = filteredData;
		this.filteredData = filteredData;
		this.context = context;
		CardAdapter.cards = filteredData;
		this.activity = activity;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in the current cards list, so the same card gets a different id
		// after filtering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is passed; attachToRoot is false because the list view
		// adds the row itself.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.card_template, parent,
					false);


		
		// Final so the save button's click listener and its thread can capture this card.
		final OneCard actual_card = cards.get(position);
		
		TextView topic = convertView.findViewById(R.id.topic);
		Button catButton = convertView.findViewById(R.id.imageView);
		Button saveButton=convertView.findViewById(R.id.save_button);
		TextView masterId=convertView.findViewById(R.id.id_view);
		
		// Appending "" makes a String, because setText(int) would treat the number as a resource
		// id.
		masterId.setText(actual_card.getMasterId()+"");
		
		// An already saved card's button only shows a toast and starts no download.
		if(actual_card.getSaved()){
			saveButton.setBackgroundResource(R.drawable.saved_white);
			saveButton.setOnClickListener(new View.OnClickListener() {

	    		   @Override
	    		   public void onClick(View v) {
	    		    Toast.makeText(context, context.getResources().getString(R.string.card_is_saved), Toast.LENGTH_SHORT).show();
	    		   }
	    		  });
			
		}else{
			saveButton.setBackgroundResource(R.drawable.save_white);
			saveButton.setOnClickListener(new View.OnClickListener() {

	    		   @Override
	    		   public void onClick(View v) {
	    		    Toast.makeText(context, context.getResources().getString(R.string.saving_card), Toast.LENGTH_SHORT).show();
	    		    
	    		    // Android forbids network calls on the main thread, so the download and insert
	    		    // run on a plain background thread.
	    		    new Thread() {
	    				public void run() {	    				
	    					requestSaveOneCard(context,actual_card.getLanguage(),actual_card.getMasterId());
	    				}
	    			}.start();
	    		   }
	    		  });
		}
		
		
		
		
		
		// Read state is kept per master id under "already_read_<id>" in the "prefs" file; a
		// missing key reads as false, which selects the "_new" badges.
		SharedPreferences prefs=context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		
		if(prefs.getBoolean("already_read_"+actual_card.getMasterId(), false)){
			// Categories 1 to 5 map to numbered badges; any other value shows circleshape when
			// read but one_new when unread.
			if(actual_card.getCategory()==1){
				catButton.setBackgroundResource(R.drawable.one);
			}else if(actual_card.getCategory()==2){
				catButton.setBackgroundResource(R.drawable.two);
			}else if(actual_card.getCategory()==3){
				catButton.setBackgroundResource(R.drawable.three);
			}else if(actual_card.getCategory()==4){
				catButton.setBackgroundResource(R.drawable.four);
			}else if(actual_card.getCategory()==5){
				catButton.setBackgroundResource(R.drawable.five);
			}else{
				catButton.setBackgroundResource(R.drawable.circleshape);
			}
		}else{
			if(actual_card.getCategory()==1){
				catButton.setBackgroundResource(R.drawable.one_new);
			}else if(actual_card.getCategory()==2){
				catButton.setBackgroundResource(R.drawable.two_new);
			}else if(actual_card.getCategory()==3){
				catButton.setBackgroundResource(R.drawable.three_new);
			}else if(actual_card.getCategory()==4){
				catButton.setBackgroundResource(R.drawable.four_new);
			}else if(actual_card.getCategory()==5){
				catButton.setBackgroundResource(R.drawable.five_new);
			}else{
				catButton.setBackgroundResource(R.drawable.one_new);
			}
		}
		
		// String concatenation turns a null topic into the text "null" instead of failing.
		topic.setText(actual_card.getTopic() + "");
		
		
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	private class ItemFilter extends Filter {

		/**
		 * Runs on a worker thread per the Filter API; for example "Lo" becomes "lo" and keeps
		 * topics "Love" and "Hello", while an empty constraint keeps every card because
		 * contains("") is true.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String filterString = constraint.toString().toLowerCase();
			FilterResults results = new FilterResults();
			final ArrayList<OneCard> list = originalData;

			int count = list.size();
			final ArrayList<OneCard> nlist = new ArrayList<OneCard>();

			String filterableString;

			for (int i = 0; i < count; i++) {
				filterableString = list.get(i).getTopic().toLowerCase();
				if (filterableString.contains(filterString.toLowerCase())) {
					nlist.add(list.get(i));
				}
			}


			results.values = nlist;
			results.count = nlist.size();

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// publishResults replaces the static list shared by all adapters with the new filtered
			// list.
			CardAdapter.cards = (ArrayList<OneCard>) results.values;
		
			// runOnUiThread runs the refresh at once when already on the UI thread, otherwise
			// posts it.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					notifyDataSetChanged();
				}
			});

		}

	}
	
	/**
	 * Blocking network and database work, so it must run off the main thread; on a non-200 status
	 * or any exception it logs and sleeps 300 ms, and nothing is reported back to the caller.
	 */
	public void requestSaveOneCard(Context context,int lang,int masterId) {
		try {
			
		    Date date = new Date();
		    Calendar calendar = GregorianCalendar.getInstance(); 
		    calendar.setTime(date); 
		    int hour = calendar.get(Calendar.HOUR_OF_DAY);
		    int minutes= calendar.get(Calendar.MINUTE);
		   // Derived from the local clock, e.g. 14:05 gives 14*2 + 5*3 + 394 = 437; possible
		   // values range from 394 at 00:00 to 617 at 23:59.
		   int token=hour*2+minutes*3+394;
			
			URL url = new URL("http://seek-cards.example/getOneCardNEW.php?lang="+lang+"&id="+masterId+"&token="+token);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("GET");
			// getResponseCode sends the GET request and waits for the status line.
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {

				BufferedInputStream input = new BufferedInputStream(
						connection.getInputStream());

				// This will create a new document that represents the XML
				// document
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory
						.newInstance();
				// Do not resolve external entities from the downloaded XML
				dbFactory.setExpandEntityReferences(false);
				try {
					dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// parser does not support these features
				}
				// With DocumentBuilderFactory we can obtain manager of XML
				// document - object DocumentBuilder
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				// By DocumentBuilder we can obtain document as it is and not
				// only it's plain text
				Document doc = dBuilder.parse(input);
				// Merge adjacent text nodes
				doc.getDocumentElement().normalize();
			
				// Get a list of all cards in this XML document
				NodeList nList = doc.getElementsByTagName("one_card");

				// go through all cards and store them in the database

				for (int temp = 0; temp < nList.getLength(); temp++) {

					Node nNode = nList.item(temp);

					// Only element nodes are converted; their child values are read by tag name
					// through CardsListActivity.getValue.
					if (nNode.getNodeType() == Node.ELEMENT_NODE) {

						Element eElement = (Element) nNode;
						String id = CardsListActivity.getValue("id", eElement);
						String master_id = CardsListActivity.getValue("master_id",
								eElement);
						String topic = CardsListActivity.getValue("topic", eElement);
						String main_verse = CardsListActivity.getValue(
								"main_verse", eElement);
						String main_verse_content = CardsListActivity.getValue(
								"main_verse_content", eElement);
						
						String category = CardsListActivity.getValue("category",
								eElement);
						String date_created = CardsListActivity.getValue(
								"date_created", eElement);
						String language = CardsListActivity.getValue("language",
								eElement);

					

						String sec_verse_1 = CardsListActivity.getValue(
								"secondary_verse_1", eElement);
						String sec_verse_2 = CardsListActivity.getValue(
								"secondary_verse_2", eElement);
						String sec_verse_3 = CardsListActivity.getValue(
								"secondary_verse_3", eElement);

					

						// Integer.parseInt throws on a missing or non-numeric field; the outer
						// catch then ends the loop, so cards already inserted stay stored and
						// later ones in the same response are skipped.
						OneCard card=new OneCard(Integer.parseInt(id), Integer.parseInt(master_id),
								topic, main_verse, main_verse_content, Integer.parseInt(category),
								date_created, Integer.parseInt(language), sec_verse_1, sec_verse_2,
								sec_verse_3, false);
						
						
					
                       // Each card is inserted and the list activity asked to update before moving
                       // on to the next element.
                       DatabaseWorker.insert(card, context);
                       CardsListActivity.updateData(CardsListActivity.cardListActivity);
                       
					


						Log.i("one_card", id + ", " + topic + ", " + main_verse + ", "
								+ category + ", " + date_created + ", " + language);
					}

				}

				Log.i("result", "200");

			} else {
				Log.i("Error", "wrong status code");
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			connection.disconnect();

		} catch (Exception e) {
			Log.e("Error", e.toString());
			try {
				Thread.sleep(300);
			} catch (InterruptedException e1) {
				Log.e("Error", e1.toString());
			}
		}

	}

}
