/*
 * Plain mutable holder for one plan's name, start and end dates, data limit, data used and
 * last-update time, each kept as a String with a getter and setter and no checks or conversion.
 */
package com.bellenex.overview.model;

public class PlanDetails {
	/**
	 * Fields stay null until set; they are package-private, so code in this package can also read
	 * them directly.
	 */
	String planName,startDate,endDate,dataLimit,dataUsed,lastUpdated;

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getDataLimit() {
		return dataLimit;
	}

	public void setDataLimit(String dataLimit) {
		this.dataLimit = dataLimit;
	}

	public String getDataUsed() {
		return dataUsed;
	}

	public void setDataUsed(String dataUsed) {
		this.dataUsed = dataUsed;
	}

	public String getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}


}
