/*
 * ActiveAndroid model for a purchasable tip in the Tips table, with product id, duration,
 * subscription flag and purchase date, looked up by product id.
 */
package com.nornemex.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "Tips")
public class Tips extends Model {

	@Column(name = "TipID")
	public String _TipID;

	@Column(name = "TipProductID")
	public String _TipProductID;

	@Column(name = "Duration")
	public Integer _Duration;

	@Column(name = "IsSubscribed")
	public Boolean _IsSubscribed;

	@Column(name = "PurchaseDate")
	public Integer _PurchaseDate;

	// Static method for DB access
	public static Tips getTipByProductID(String productID) {
		// Matching is on TipProductID, not TipID, and one record is returned.
		return new Select().from(Tips.class).where("TipProductID = ?",
				productID).executeSingle();
	}

}
