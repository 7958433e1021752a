/*
 * Immutable holder for one lookup result: an IP address with the country, state and city that
 * Utils.getDetails copies out of the server's JSON reply.
 */
package com.renrania;

public class Details {

	private String ip;
	private String country;
	private String state;
	private String city;

	public Details(String ip, String country, String state, String city) {
		this.ip = ip;
		this.country = country;
		this.state = state;
		this.city = city;
	}

	public String getIp() {
		return ip;
	}

	public String getCountry() {
		return country;
	}

	public String getState() {
		return state;
	}

	public String getCity() {
		return city;
	}

}
