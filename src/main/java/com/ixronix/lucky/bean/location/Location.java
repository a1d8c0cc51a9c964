package com.ixronix.lucky.bean.location;

import com.android.pc.ioc.db.annotation.Table;
import com.common.model.BaseContact;

import java.util.ArrayList;

@Table(name = "location")
public class Location extends BaseContact {
	private int country_cities_version;

	public int getCountry_cities_version() {
		return country_cities_version;
	}

	public void setCountry_cities_version(int country_cities_version) {
		this.country_cities_version = country_cities_version;
	}

	private int modified;

	public int getModified() {
		return modified;
	}

	public void setModified(int modified) {
		this.modified = modified;
	}

	/**
	 * The getter returns this list itself and the setter stores the caller's list, so changes on
	 * either side are shared.
	 */
	private ArrayList<LocationUnit> countries;

	public ArrayList<LocationUnit> getCountries() {
		return countries;
	}

	public void setCountries(ArrayList<LocationUnit> countries) {
		this.countries = countries;
	}

}
