/*
 * Mutable bean holding one company and job-title pair for caller display. Both fields stay null
 * until their setters run.
 */
package com.android.SYKnowingLife.Base.Receiver;

/**
 * 来电显示的一条单位和职务
 */
public class MciJobList {

	private String company;
	private String job;

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}
}
