/*
 * Parses a JSON array of tip entries, indexed by their "name" field. For an ordered list of tip
 * identifiers, getTips keeps those that are present and not ignored and that have text for the
 * requested phase. For gender 0 that text comes from the entry itself, and for gender 1 from its
 * nested "forMen" object. The result is keyed by the matching display text, with the entry's
 * optional "href" as the link. loadFile must run first.
 */
package com.cydania;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TipsUtils {
	
	Map <String, Object> TipsMap=new HashMap<String, Object>();
	InputStream jsonFileStreame;
    
	public TipsUtils(InputStream jsonStream) {
		jsonFileStreame=jsonStream;
	}
	
	// parse the JSON stream and index the entries by name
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

					Object value = ob.get("name");

					TipsMap.put(value.toString(), ob);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
     
	public String getTipProductKey(String TipID) {
		
		String productID=null;
		JSONObject value = (JSONObject) TipsMap.get(TipID);
		
		if(value!=null) {
			Object forMen = value.get("forMen");
			
		}
		
		return productID;
		
	}
		
	public  LinkedHashMap<String, TipContents> getTips(int gender, String phase,String [] allTipIdentifier,String [] allTipsDisplayText,String [] tipstoIgnore) {

		LinkedHashMap<String, TipContents> tips = new LinkedHashMap<String, TipContents>();

		Set<Map.Entry<String, Object>> allTips=TipsMap.entrySet();
		
		int sz=0;
		
		// A null ignore list is treated as empty.
		if(tipstoIgnore!=null) {
			 sz=tipstoIgnore.length;
		} 
		
		// copy of the keys, so ignored tips are only left out of this result
		Set<String> keySet=new HashSet<String>(TipsMap.keySet());
		
		for (int i=0;i<sz;i++ ) {
			
			String ignore=tipstoIgnore[i];
			if(keySet.contains(ignore)) {
				keySet.remove(ignore);
			}
		}
		
		// allTipIdentifier and allTipsDisplayText are parallel arrays, and the display text at the
		// same index becomes the result key. For example, ids ["a","b"] with ignore ["b"] yields
		// at most {display[0]: text of a}.
		int allTps=allTipIdentifier.length;
		
		for(int i=0;i<allTps;i++) {
						 	
			String tipId=allTipIdentifier[i];
	
			if(keySet.contains(tipId)) {				
				JSONObject value = (JSONObject) TipsMap.get(tipId);
				
				Object tipsContainer=null;
				
				// Any gender other than 1 takes the female branch and reads the phase directly
				// from the entry.
				if(gender==1) {
					
					Object forMenTips = value.get("forMen");
							
					if(forMenTips!=null && forMenTips instanceof JSONObject) {
						JSONObject tipsObject = (JSONObject) forMenTips;
						tipsContainer = tipsObject.get(phase);								
					}
					
				} else { //FEMALE
					
					if(value!=null && value instanceof JSONObject) {					
						JSONObject tipsObject=(JSONObject)value;
						tipsContainer = tipsObject.get(phase);
			         }
				}

				if(tipsContainer!=null) {
					
					TipContents contents=new TipContents();
					contents.contentText=tipsContainer.toString();
					// The link always comes from the top-level entry, whichever gender branch
					// supplied the text.
					Object link = value.get("href");
					
					if (link!=null) {
						
						 contents.link=link.toString();
					}
					
					// A repeated display text overwrites the earlier contents but keeps its
					// original position in the LinkedHashMap.
					tips.put(allTipsDisplayText[i], contents);					
				}								
			}
		}
		
		return tips;
	}

    public class TipContents {
   	    public String contentText=null;
   	    public String link=null;
	}
}
