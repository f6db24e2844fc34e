/*
 * Reads a JSON array of objects from a stream and indexes each object twice: once by its "name"
 * field and once by its "productID" field. loadFile must run before any lookup, or the lookups
 * find nothing. Any parse or cast failure is printed, and the maps keep whatever entries were
 * added before the failure. getProductIDs lists product IDs, skipping the free entry.
 */
package com.cydania;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

//This utility class helps with reading the Tips Ids and association with
//our product identifier
public class TipsIdsReader {

	/**
	 * Keyed by each entry's "name"; getProductObject and getProductIDs read this map.
	 */
	Map <String, Object> TipsIDMap=new HashMap<String, Object>();
	/**
	 * Keyed by each entry's "productID"; only getObjectForStoreID reads it.
	 */
	Map <String, Object> TipsStreIdMap=new HashMap<String, Object>();
	String jsonStr;
	InputStream jsonFileStreame;
    
	public TipsIdsReader(InputStream jsonStream) {
		jsonFileStreame=jsonStream;
	}
	
	// parse the JSON stream and index the entries by name and product ID
	public void loadFile() {

        try {
   		    Reader tipFile=new InputStreamReader(jsonFileStreame);
			JSONParser parser = new JSONParser();
			
			// parse JSON, with proper typecasting
			Object root = parser.parse(tipFile);

			if (root instanceof JSONArray) {

				JSONArray rootArray = (JSONArray) root;

				int sz = rootArray.size();

				for (int i = 0; i < sz; i++) {

					 JSONObject ob = (JSONObject) rootArray.get(i);

					Object tipname = ob.get("name");
					Object tipstoreid = ob.get("productID");

					// An entry whose name or productID repeats an earlier one replaces it in that
					// map.
					TipsIDMap.put(tipname.toString(), ob);
					TipsStreIdMap.put(tipstoreid.toString(), ob);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
     
	
	/**
	 * Looks up by the entry's "name" key, not by its productID.
	 */
	public Object getProductObject(String pid) {
		return TipsIDMap.get(pid);
	}
	
	public Object getObjectForStoreID(String storeID) {
		return TipsStreIdMap.get(storeID);
	}
	
	public ArrayList<String> getProductIDs() {
		ArrayList<String> prdList = new ArrayList<String>();
		Collection<Object> allPrds=TipsIDMap.values();
		Iterator<Object> itr=allPrds.iterator();
		
		// Order follows HashMap iteration and is not the file order.
		while(itr.hasNext()) {
			JSONObject obj=(JSONObject)itr.next();
		    String pid = (String)obj.get("productID");
		    
		    // The comparison ignores case, so "free" and "Free" are also excluded.
		    if(!pid.equalsIgnoreCase("FREE")) {
		       prdList.add(pid);	
		    }
			
		}
		
		return prdList;
	}
}
